/*
 * Base for screens made of swipeable tab pages. Subclasses supply a FragmentPagerAdapter; once the
 * view exists, the pager gets that adapter and a PagerTabHeader builds radio tabs in the host
 * activity's title container. Each resume re-syncs the header with the current page.
 */
package com.galvinex.solat.common.fragment

import android.os.Bundle
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import galvinex.com.common.R
import galvinex.com.common.base.BaseTerminalActivity

abstract class BaseTabsFragment : BaseFragment() {

    abstract fun createAdapter(): FragmentPagerAdapter

    lateinit var tabHeader: PagerTabHeader

    override fun onCreateView(
            inflater: LayoutInflater?,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater!!.inflate(R.layout.fragment_base_tabs, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTabs(view)
    }

    private fun setupTabs(view: View) {
        val pager = view.findViewById<ViewPager>(R.id.pager)
        val adapter = createAdapter()
        // Must happen before PagerTabHeader is created, because its constructor reads the page
        // count and titles from the adapter.
        pager.adapter = adapter

        // The cast requires the hosting activity to be a BaseTerminalActivity, whose title
        // container receives the tab row.
        val title = (_mActivity as BaseTerminalActivity).titleContainer
        tabHeader = PagerTabHeader(context, pager, title)
    }

    override fun onFragmentResume() {
        super.onFragmentResume()
        // tabHeader is lateinit, so this assumes setupTabs has already run.
        tabHeader.refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
