/*
 * A final activity that uses everything from BaseTerminalActivity as it is.
 */
package com.galvinex.terminal;

import galvinex.com.common.base.BaseTerminalActivity;

public final class TerminalActivity extends BaseTerminalActivity {


}
