/*
 * Volley error listener that reports any request failure as false to the wrapped callback, so
 * registration callers get a single boolean outcome.
 */
package unnamed;

import com.android.volley.VolleyError;
import kotlin.jvm.functions.Function1;

final class RegisterErrorListener implements com.android.volley.Response.ErrorListener {


    final Function1 callback;

    @Override
    public final void onErrorResponse(VolleyError it) {
        callback.invoke(false);
    }

    RegisterErrorListener(Function1 function) {
        this.callback = function;
    }

}
