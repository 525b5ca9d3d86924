/*
 * Supplies the concrete views and timings for the pray time settings screen whose behaviour lives
 * in `BasePrayTimeSettingFragment`. It inflates the classic settings layout, returns its reminder
 * text and reminder list, and sets transition and show delays to zero. When the view is created,
 * it reads the `PrayTimeEntity` from the arguments and adds a notification fragment for that
 * entity's key to the host activity.
 */
package com.galvinex.solat.parytime

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.galvinex.mg.saas.R
import com.galvinex.solat.home.entity.PrayTimeEntity
import com.galvinex.solat.parytime.ui.BasePrayTimeSettingFragment

import galvinex.com.common.base.BaseTerminalActivity

import unnamed.PrayTimeNotificationFactory

class PrayTimeSettingFragment : BasePrayTimeSettingFragment() {

  override fun getReminderView(): TextView {
    return view.findViewById<TextView>(R.id.text_reminder_time)
  }

  override fun getRecyclerView(): ViewGroup {
    return view.findViewById<LinearLayout>(R.id.reminder_list)
  }

  /**
   * Returns true only for an exact, case-sensitive match of one of these two keys.
   */
  override fun prepare(key: String): Boolean {
    return "syuruk" == key || "imsak" == key
  }

  override fun getTransitionDuration() = 0L

  override fun getShowDelay() = 0L


  override fun onCreateView(
      inflater: LayoutInflater?,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    return inflater?.inflate(R.layout.fragment_praytime_setting_classic, container, false)
  }

  override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    praySound = PraySoundPreferences(context)

    // The "entity" argument is required, since a missing bundle throws at `!!`. The host activity
    // must be a `BaseTerminalActivity` or the cast fails.
    val entity =
      arguments!!.getSerializable("entity") as PrayTimeEntity
    (activity as BaseTerminalActivity).addFragment(
        PrayTimeNotificationFactory().create(context, entity.key))
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  companion object {

  }

}
