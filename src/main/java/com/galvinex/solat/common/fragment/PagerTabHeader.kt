/*
 * Builds a row of radio-button tabs for a ViewPager and keeps the two in step both ways. The pager
 * must already have an adapter: one button per page is titled from it and gets the page index as
 * its view id, then the group is added to the parent. Selecting a page checks the matching button,
 * and checking a button scrolls to that page.
 */
package com.galvinex.solat.common.fragment

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import galvinex.com.common.R

class PagerTabHeader(
        private val context: Context,
        val pager: ViewPager,
        private val parent: ViewGroup) {
    private val logTag = "PopularFragment"
    val header: RadioGroup

    init {
        val adapter = pager.adapter!!
        val inflater = LayoutInflater.from(context)

        header = inflater.inflate(R.layout.layout_tab_header, parent, false) as RadioGroup
        // Keeps the checked tab in sync with the selected page
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Works because each button's id equals its page index, so page 2 checks the
                // button with id 2.
                header.check(position)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(position: Int) {
            }

        })

        Log.d(logTag, "count: ${adapter.count}")

        // One radio button per page; its id is the page index
        for (index in 0..adapter.count - 1) {
            val radio = inflater.inflate(R.layout.layout_item_tab, header, false) as RadioButton
            if (index == 0) {
                // The first tab starts checked to match the pager's first page; the change
                // listener is attached only after this loop, so the pager does not move.
                radio.isChecked = true
            }
            radio.text = adapter.getPageTitle(index)
            radio.id = index
            header.addView(radio)
        }
        header.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // Ignores ids outside the page range, such as the -1 that RadioGroup reports when
                // its check is cleared.
                if (checkedId < header.childCount && checkedId >= 0) {
                    pager.setCurrentItem(checkedId, true)
                }
            }

        })

        parent.addView(header)
    }

    fun refresh() {
        for (index in 0..header.childCount - 1) {
            val child = header.getChildAt(index)
            if (child.visibility != View.VISIBLE) {
                child.visibility = View.VISIBLE
            }
            header.check(pager.currentItem)
        }
    }

}
