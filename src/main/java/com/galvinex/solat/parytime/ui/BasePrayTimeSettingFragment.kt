/*
 * Shows the sound choices for one prayer, read from the "entity" argument, and saves the choice.
 * Rows are None, Silence, then the AzanSound rows from ActiveAndroid. Each row is added straight
 * into getRecyclerView(), so a row's child position equals its list index; selectedIndex and
 * playingIndex rely on this. A choice stores a mode in PraySoundPreferences: 0 for None, 1 for
 * Silence, 2 for a sound plus its path. It then binds AzhanService to pass the prayer key and
 * posts a PraySoundEvent. The reminder offset picker is disabled while the mode is 0.
 */
package com.galvinex.solat.parytime.ui

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.activeandroid.query.Select
import com.activeandroid.query.Update
import com.galvinex.praytime.R
import com.galvinex.solat.home.entity.PrayTimeEntity
import com.galvinex.solat.parytime.AzanSound
import com.galvinex.solat.parytime.AzanSounds
import com.galvinex.solat.parytime.AzhanService
import com.galvinex.solat.parytime.IRemoteService
import com.galvinex.solat.parytime.PraySoundEvent
import com.galvinex.solat.parytime.PraySoundPreferences
import org.greenrobot.eventbus.EventBus
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import unnamed.DisplayUtils
import unnamed.FileUtils

abstract class BasePrayTimeSettingFragment : BasePlayableFragment() {
    /**
     * The container that rows are added to one by one with addView; nothing here uses an adapter.
     */
    abstract fun getRecyclerView(): ViewGroup
    /**
     * Milliseconds to wait after the view is created before the rows are built.
     */
    abstract fun getShowDelay(): Long
    /**
     * Used only to time the back-press callback.
     */
    abstract fun getTransitionDuration(): Long
    abstract fun getReminderView(): TextView

    /**
     * Set in onViewCreated. Any use before that throws.
     */
    lateinit var praySound: PraySoundPreferences
    /**
     * Child position of the row showing the tick, or -1 before any row matches.
     */
    var selectedIndex: Int = -1
    /**
     * Child position of the row whose play button shows pause, or -1 when nothing plays.
     */
    var playingIndex: Int = -1

    /**
     * Returns null when no inflater is passed.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_praytime_setting, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        praySound = PraySoundPreferences(context)
        // The arguments must hold a PrayTimeEntity under "entity", or this cast throws.
        val entity = arguments.getSerializable("entity") as PrayTimeEntity

        setupReminderOption(entity)
        //populate sounds
        Handler().postDelayed({ populateSoundList(entity) }, getShowDelay())
    }

    private fun setupReminderOption(entity: PrayTimeEntity) {
        // offsets and R.array.remind_time must share one order, because an index into one is used
        // to read the other. The stored reminder must be one of offsets.
        getReminderView().text = resources.getStringArray(R.array.remind_time)[AzanSound.companion.offsets.indexOf(praySound.getReminderFor(entity.key))]
        getReminderView().setOnClickListener {
            // Clicks do nothing while the mode is 0 (None).
            if (!getReminderView().isEnabled) return@setOnClickListener
            val selected = AzanSound.companion.offsets.indexOf(praySound.getReminderFor(entity.key))
            AlertDialog.Builder(context)
                    .setSingleChoiceItems(R.array.remind_time, selected) { dialog, i ->
                        praySound.setReminderFor(entity.key, AzanSound.companion.offsets[i])
                        getReminderView().text = resources.getStringArray(R.array.remind_time)[i]
                        dialog.dismiss()
                    }
                    .show()
        }
        // The reminder applies only to Silence or a sound, so it is enabled for modes 1 and 2.
        getReminderView().isEnabled = praySound.getMode(entity.key) != 0
    }

    private fun populateSoundList(entity: PrayTimeEntity) {
        // The list is built after a delay, and the fragment may be detached by then.
        if (context == null) return
        loadAzanSounds(entity.key).forEachIndexed { index, adhanSound ->
            val item = LayoutInflater.from(context).inflate(getSoundItemLayout(), getRecyclerView(), false)

            // The two synthetic rows get localized titles; every other row shows its rewritten
            // name from loadAzanSounds.
            val adhanTitle = when (adhanSound.name) {
                AzanSound.companion.nameNone -> context.getString(R.string.none)
                AzanSound.companion.nameSilence -> context.getString(R.string.silence)
                else -> adhanSound.name
            }
            item.findViewById<TextView>(R.id.adhan_sound_title).text = adhanTitle
            item.findViewById<ImageView>(R.id.adhan_sound_icon).run {
                setImageResource(when (adhanSound.name) {
                    AzanSound.companion.nameNone -> R.drawable.ic_disable_dark
                    AzanSound.companion.nameSilence -> R.drawable.ic_sound_off_gray
                    else -> R.drawable.ic_sound_on
                })
            }

            // Only custom sounds can be previewed.
            item.findViewById<View>(R.id.adhan_play).visibility = if (adhanSound.isCustomSound) View.VISIBLE else View.GONE
            // A row whose playableUrl equals url starts with the pause icon, so a preview that is
            // already playing shows correctly when the list is rebuilt.
            item.findViewById<ImageView>(R.id.adhan_play).setImageResource(if (url == adhanSound.playableUrl) R.drawable.ic_azan_pause else R.drawable.ic_azan_play)
            val isSelected = isSoundSelected(entity.key, adhanSound.playableUrl, index)
            if (isSelected) selectedIndex = index
            item.findViewById<View>(R.id.adhan_sound_tick).visibility = if (isSelected) View.VISIBLE else View.GONE

            // The old playing row is reset first. toggle's result then says whether this row now
            // plays, and so which icon it shows.
            item.findViewById<View>(R.id.adhan_play).setOnClickListener {
                resetPlayIcon(playingIndex)
                val playable = toggle(adhanSound.playableUrl)
                playingIndex = if (playable) index else -1
                item.findViewById<ImageView>(R.id.adhan_play).setImageResource(if (playable) R.drawable.ic_azan_pause else R.drawable.ic_azan_play)
            }

            item.findViewById<View>(R.id.rootView).setOnClickListener {
                // Index 0 is the None row and index 1 is the Silence row, because loadAzanSounds
                // inserts them at the front in that order.
                when (index) {
                    0 -> {
                        praySound.setMode(entity.key, 0)
                        bindAzhanService(entity)
                        EventBus.getDefault().post(PraySoundEvent(entity))

                        // The previous tick is cleared by child position before it moves here.
                        if (selectedIndex >= 0) {
                            getRecyclerView().getChildAt(selectedIndex)?.run { findViewById<View>(R.id.adhan_sound_tick)?.visibility = View.GONE }
                        }
                        item.findViewById<View>(R.id.adhan_sound_tick).visibility = View.VISIBLE
                        getReminderView().isEnabled = false
                        selectedIndex = index
                    }
                    1 -> {
                        praySound.setMode(entity.key, 1)
                        bindAzhanService(entity)
                        EventBus.getDefault().post(PraySoundEvent(entity))

                        if (selectedIndex >= 0) {
                            getRecyclerView().getChildAt(selectedIndex)?.run { findViewById<View>(R.id.adhan_sound_tick)?.visibility = View.GONE }
                        }
                        item.findViewById<View>(R.id.adhan_sound_tick).visibility = View.VISIBLE
                        getReminderView().isEnabled = true
                        selectedIndex = index
                    }
                    else -> {
                        applySoundSelectionLocal(entity.key, adhanSound, entity, item, index)
                        getReminderView().isEnabled = true
                    }
                }
            }

            // showing animation
            item.translationX = DisplayUtils.dpToPx(context, 60f)
            // Each row slides in from 60 dp right and fades in. animate() returns the view's
            // single animator, so the later calls set up that same animation.
            item.alpha = 0f
            item.animate()
                    .translationX(0f)
                    .alpha(1f)
                    .setDuration(200)
                    .interpolator = DecelerateInterpolator()
            // Staggered start: the row at index 3 begins 90 ms after the first.
            item.animate().startDelay = index * 30L
            item.animate().start()

            getRecyclerView().addView(item)
        }
    }

    /**
     * Subclasses may swap the layout. It must still contain adhan_sound_title, adhan_sound_icon,
     * adhan_play, adhan_sound_tick and rootView.
     */
    open fun getSoundItemLayout(): Int = R.layout.item_adhan_sound

    private fun resetPlayIcon(position: Int) {
        // A position of -1 means nothing is playing, so there is no icon to reset.
        if (position >= 0) {
            getRecyclerView().getChildAt(position).findViewById<ImageView>(R.id.adhan_play).setImageResource(R.drawable.ic_azan_play)
        }
    }

    private fun isSoundSelected(entity: String, playableUrl: String, i: Int): Boolean {
        // Index 0 is ticked for mode 0 and index 1 for mode 1. A later row is ticked only in mode
        // 2, and only when its playableUrl equals the stored path. For example, in mode 2 with
        // path P, just the row whose playableUrl is P shows the tick.
        return when (i) {
            0 -> praySound.getMode(entity) == 0
            1 -> praySound.getMode(entity) == 1
            else -> if (praySound.getMode(entity) == 2) {
                playableUrl == praySound.getReminderPath(entity)
            } else {
                false
            }
        }
    }

    private fun bindAzhanService(entity: PrayTimeEntity) {
        // Binding stops once the fragment is destroyed.
        if (isDestroyed) return
        val intent = Intent(context, AzhanService.companion.serviceClass)
        // Flags are 0 rather than BIND_AUTO_CREATE, so this connects only to a service that is
        // already running. The application context binds, so no screen is held while it waits.
        val appContext = context.applicationContext
        appContext.bindService(intent, AzhanServiceConnection(entity, appContext), 0)
    }

    private fun applySoundSelectionLocal(key: String, soundEntity: AzanSound, prayTime: PrayTimeEntity, item: View, position: Int) {
        val downloadUrl = soundEntity.playableUrl
        // Matches both http and https. The file name is a hash of the URL, so the same URL always
        // maps to the same local file. The selection is applied only after the download completes.
        if (downloadUrl.startsWith("http")) {
            val path = FileUtils.getDirectory(context) + FileUtils.hash(downloadUrl)
            downloadAzanSound(downloadUrl, path) {
                // Only the path is stored: the name on this row was rewritten for display.
                Update(AzanSound::class.java).set("path = ?", path).where("path = ?", soundEntity.path).execute()
                // Keeps the in-memory row in step with the updated table row.
                soundEntity.path = path
                praySound.setMode(key, 2)
                praySound.setReminderPath(key, path)
                bindAzhanService(prayTime)
                EventBus.getDefault().post(PraySoundEvent(prayTime))

                // getChildAt returns null for -1, so with no previous tick the ?.run is skipped.
                getRecyclerView().getChildAt(selectedIndex)?.run { findViewById<View>(R.id.adhan_sound_tick)?.visibility = View.GONE }
                item.findViewById<View>(R.id.adhan_sound_tick).visibility = View.VISIBLE
                selectedIndex = position
            }
        } else {
            // Asset and local paths are stored as they are, with no download.
            praySound.setMode(key, 2)
            praySound.setReminderPath(key, downloadUrl)
            bindAzhanService(prayTime)
            EventBus.getDefault().post(PraySoundEvent(prayTime))

            getRecyclerView().getChildAt(selectedIndex)?.run { findViewById<View>(R.id.adhan_sound_tick)?.visibility = View.GONE }
            item.findViewById<View>(R.id.adhan_sound_tick).visibility = View.VISIBLE
            selectedIndex = position
        }
    }

    /**
     * Shows a progress dialog and runs block only from completed. error and warn just close the
     * dialog, leaving the preferences unchanged.
     */
    private fun downloadAzanSound(downloadUrl: String, path: String, block: () -> Unit) {
        val dialog: android.support.v7.app.AlertDialog = android.support.v7.app.AlertDialog.Builder(context)
                .setTitle(R.string.loading)
                .setView(R.layout.dialog_azan_download)
                .create()

        dialog.show()
        // Looked up after show(), because the dialog's views exist only from then. It may be null,
        // hence the ?. on update.
        val progressBar = dialog.findViewById<ProgressBar>(R.id.progress_bar)
        dialog.setTitle(R.string.loading)


        val task = FileDownloader.getImpl().create(downloadUrl)
                .setPath(path)
                .setListener(object : FileDownloadListener() {
                    override fun pending(task: BaseDownloadTask, soFar: Int, total: Int) {
                        log("azanload: pending")
                    }

                    override fun progress(task: BaseDownloadTask, soFar: Int, total: Int) {
                        // Percentage of bytes so far. For example, 250 of 1000 gives 25.
                        progressBar?.progress = (100 * (soFar.toFloat() / total)).toInt()
                    }

                    override fun completed(task: BaseDownloadTask) {
                        dialog.dismiss()
                        block()
                        log("azanload: complete")
                    }

                    override fun paused(task: BaseDownloadTask, soFar: Int, total: Int) {
                        log("azanload: paused")
                    }

                    override fun error(task: BaseDownloadTask, e: Throwable) {
                        dialog.dismiss()
                        log("azanload: error")
                    }

                    override fun warn(task: BaseDownloadTask) {
                        dialog.dismiss()
                        log("azanload: warn")
                    }
                })
        task.start()

        // Any dismissal, including the user backing out, cancels the download if it is still
        // running.
        dialog.setOnDismissListener(DismissListener(task))
    }

    // <editor-fold desc="Models">
    private fun loadAzanSounds(entity: String): MutableList<AzanSound> {
        // The list depends on prepare(key): typeDefault rows for true, typeNone rows otherwise. It
        // is reversed, and names are rewritten in memory only. "Adhan" becomes "Adhan (Default)"
        // and points to the bundled asset when present: the suruq file for typeDefault, the azan
        // file otherwise. Other names lose "Adzan " and are wrapped, so "Adzan Makkah" becomes
        // "Adhan (Makkah)". None and then Silence are put in front, which leaves None at index 0.
        return Select()
                .from(AzanSound::class.java)
                .where("type = ?", if (prepare(entity)) AzanSound.companion.typeDefault else AzanSound.companion.typeNone)
                .execute<AzanSound>()
                .apply { reverse() }
                .apply {
                    forEach {
                        if ("Adhan" == it.name) {
                            val typeDefault = it.type == AzanSound.companion.typeDefault
                            it.name = "Adhan (Default)"
                            if (typeDefault) {
                                if (AzanSounds.isSuruqAvailable(context)) {
                                    it.path = "assets://" + AzanSounds.suruqFileName
                                }
                            } else {
                                if (AzanSounds.isAzanAvailable(context)) {
                                    it.path = "assets://" + AzanSounds.azanFileName
                                }
                            }
                        } else {
                            log("item.name: ${it.name}")
                            it.name = "Adhan (${it.name.replace("Adzan ", "")})"
                        }
                    }
                }.apply {
                    add(0, AzanSound(AzanSound.companion.nameSilence, "", 0))
                    add(0, AzanSound(AzanSound.companion.nameNone, "", 0))
                }
    }

    /**
     * Open so subclasses can choose which keys get the typeDefault list. Here only "subuh" does.
     */
    open fun prepare(key: String) = "subuh" == key
    // </editor-fold>

    // <editor-fold desc="Fragment Back events">
    override fun onBackPressedSupport(): Boolean {
        // When the activity implements FragmentCallback, back is consumed and the activity is told
        // after a third of the transition. For example, 300 ms gives 100 ms.
        if (activity is FragmentCallback) {
            Handler().postDelayed({
                (activity as FragmentCallback).onFragmentSelected(this@BasePrayTimeSettingFragment)
            }, getTransitionDuration() / 3)
            return true
        }
        return super.onBackPressedSupport()
    }
    // </editor-fold>

    private class DismissListener(val task: BaseDownloadTask) : DialogInterface.OnDismissListener {
        /**
         * Runs on every dismissal, including those from the listener's own callbacks. The task is
         * cancelled only if it is still running.
         */
        override fun onDismiss(dialog: DialogInterface?) {
            if (task.isRunning) {
                task.cancel()
            }
        }
    }

    /**
     * Keeps the application context it was bound with, so it can unbind itself from there.
     */
    private class AzhanServiceConnection(private val entity: PrayTimeEntity, private val context: Context) : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName?, binder: IBinder?) {
            // The service receives the prayer key, not a file path. That is the only call, so the
            // connection is let go right after it.
            IRemoteService.Stub.asInterface(binder).setPath(entity.key)
            context.unbindService(this)
        }

        override fun onServiceDisconnected(componentName: ComponentName?) {
        }
    }
}
