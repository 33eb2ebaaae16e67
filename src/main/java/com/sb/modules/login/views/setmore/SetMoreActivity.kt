/*
 * Shows a settings list through SetMoreAdapter and runs data backup, data restore, and login or
 * logout from it. Item clicks are routed by section and item type to confirm dialogs. Each
 * confirmed action shows a loading dialog and calls UserDataManager with callbacks, and those
 * callbacks dismiss the dialog and refresh the list. The userData field caches the first record
 * from loadUserData; restore requires it, and refreshUserData clears it before reloading. Two
 * NotificationCenter observers are added in onCreate and removed in onDestroy, and each posts its
 * refresh to the main thread.
 */
package com.sb.modules.login.views.setmore

import app.util.Analytics
import app.util.LoadingUtils
import app.util.ThreadUtils
import app.util.ToastUtils
import app.core.NotificationCenter
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import com.ko.android.debug.DebugLog
import com.ko.toeic.categoryword.common.TEActivity
import com.ko.toeic.categoryword.common.TEApplication
import com.sb.modules.login.managers.user.UserManager
import com.sb.modules.userdata.UserData
import com.sb.modules.userdata.UserDataManager
import account.AccountLauncher
import feedback.AdviceHelper
import app.util.NetworkUtils
import support.DialogHelper
import login.LoginNavigator
import settings.ItemType
import settings.SectionType
import databinding.SetMoreBinding

class SetMoreActivity : TEActivity() {

    private lateinit var binding: SetMoreBinding
    private lateinit var adapter: SetMoreAdapter
    private var menuItem: MenuItem? = null
    private val itemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
        onSettingItemClick(parent, view, position, id)
    }

    private var userData: UserData? = null

    /**
     * Held in fields so that the same observer instances are passed to addObserver in onCreate and
     * to removeObserver in onDestroy.
     */
    private val avatarObserver = NotificationCenter.Observer { key, value -> onAvatarDownloadFinished(key, value) }
    private val logOffObserver = NotificationCenter.Observer { key, value -> onUserLogOffFinished(key, value) }

    /**
     * The checks run in order: logged in, then network. With no user a toast is shown; with no
     * network the method returns without any message.
     */
    private fun confirmDataBackup() {
        if (UserManager.instance.currentUser == null) {
            ToastUtils.showToastById(R.string.user_has_to_login_for_this_menu)
            return
        }
        if (!isNetworkAvailable()) return
        DialogHelper.showConfirm(subtitle = getString(R.string.backup_warning), message = getString(R.string.backup_warning_1), context = this) {
            runDataBackup()
        }
    }

    private fun runDataBackup() {
        LoadingUtils.showLoading(this, R.string.data_backup)
        UserDataManager.instance.uploadUserData { success, msg ->
            onDataBackupResult(success, msg)
        }
    }

    private fun onDataBackupResult(success: Boolean, msg: String?) {
        LoadingUtils.dismissDialog()
        if (success) {
            ToastUtils.showToastById(R.string.data_backup_finished)
            // Reloads userData so that the list reflects the state after the upload.
            refreshUserData()
        } else {
            // The failure message is appended straight after the resource string with no
            // separator, and a null message adds nothing.
            ToastUtils.showToast(getString(R.string.data_backup_failed_brackets) + (msg ?: ""))
        }
    }

    private fun confirmDataRestore() {
        if (UserManager.instance.currentUser == null) {
            ToastUtils.showToastById(R.string.user_has_to_login_for_this_menu)
            return
        }
        if (!isNetworkAvailable()) return
        // Restore needs a cached record, because onDataRestoreResult reads its userDataAddr to
        // decide whether sounds must be downloaded.
        if (userData == null) {
            ToastUtils.showToastById(R.string.no_user_data)
            return
        }
        DialogHelper.showConfirm(subtitle = getString(R.string.restore_warning), message = getString(R.string.data_restore_warning), context = this) {
            runDataRestore()
        }
    }

    private fun runDataRestore() {
        LoadingUtils.showLoading(this, R.string.data_restore)
        UserDataManager.instance.restoreDataJson(
            { percentage -> logRestoreProgress(percentage) },
            { success, msg -> onDataRestoreResult(success, msg) }
        )
    }

    private fun logRestoreProgress(percentage: Double) {
        DebugLog.debug("downloading..." + percentage)
    }

    /**
     * Restore runs in two stages: the JSON restore first, then, when userDataAddr is set, a sound
     * download under a second loading message. The list is redrawn only when the last stage that
     * runs succeeds.
     */
    private fun onDataRestoreResult(success: Boolean, msg: String?) {
        LoadingUtils.dismissDialog()
        if (success) {
            if (userData?.userDataAddr != null) {
                // Restored data refers to sound files that still have to be fetched
                LoadingUtils.showLoadingMessage(this, "downloading sounds..")
                UserDataManager.instance.downloadUserData(
                    userData!!,
                    { percentage -> logSoundsDownloadProgress(percentage) },
                    { soundsSuccess, msg2 -> onSoundsDownloadResult(soundsSuccess, msg2) }
                )
            } else {
                ToastUtils.showToastById(R.string.data_restore_finished)
                adapter.notifyDataSetChanged()
            }
        } else {
            ToastUtils.showToast(getString(R.string.data_restore_failed_brackets) + (msg ?: ""))
        }
    }

    private fun logSoundsDownloadProgress(percentage: Double) {
        DebugLog.debug("downloading..." + percentage)
    }

    private fun onSoundsDownloadResult(success: Boolean, msg: String?) {
        LoadingUtils.dismissDialog()
        if (success) {
            ToastUtils.showToastById(R.string.data_restore_finished)
            adapter.notifyDataSetChanged()
        } else {
            ToastUtils.showToast(getString(R.string.data_restore_failed_brackets) + (msg ?: ""))
        }
    }

    /**
     * With nobody logged in, the menu action opens login instead of the logout dialog. This
     * matches the login title that updateMenuTitle gives the item in that state.
     */
    private fun confirmLogout() {
        if (UserManager.instance.currentUser == null) {
            LoginNavigator.openLogin(this)
            return
        }
        DialogHelper.showConfirm(title = getString(R.string.logout_confirm), message = getString(R.string.logout_message), context = this) {
            performLogout()
        }
    }

    /**
     * After logout the menu title switches back to login and userData is reloaded, which clears
     * the list first.
     */
    private fun performLogout() {
        UserManager.instance.logout()
        updateMenuTitle()
        refreshUserData()
        Analytics.trackScreen("logout")
    }

    private fun isNetworkAvailable(): Boolean {
        val context = TEApplication.appContext
        return NetworkUtils.isConnected(context)
    }

    override fun navigationTitle(): String {
        return getString(R.string.set_more_option)
    }

    fun inflateContentView(): View {
        binding = SetMoreBinding.inflate(layoutInflater)
        return binding.root
    }

    /**
     * The cache and the adapter are cleared before loading, so the list shows no user data until
     * the callback returns. Only the first element is kept, while an empty list, a null list or a
     * failed load leaves userData null.
     */
    private fun refreshUserData() {
        userData = null
        adapter.setUserData(null)
        adapter.notifyDataSetChanged()
        UserDataManager.instance.loadUserData { success, msg, list ->
            if (list != null && list.isNotEmpty()) {
                userData = list[0]
                adapter.setUserData(userData)
                adapter.notifyDataSetChanged()
            }
        }
    }

    fun refreshAdapter() {
        adapter.notifyDataSetChanged()
    }

    /**
     * The content view is inflated into view before the base onCreate runs, and the adapter and
     * observers are set up after it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        view = inflateContentView()
        super.onCreate(savedInstanceState)
        adapter = SetMoreAdapter(this)
        adapter.setOnLoginListener(object : SetMoreAdapter.OnLoginListener {
            override fun onLogin() {
                AccountLauncher.launch(this@SetMoreActivity)
            }
        })
        binding.listView.adapter = adapter
        binding.listView.onItemClickListener = itemClickListener

        NotificationCenter.getInstance().addObserver("Sns_Avatar_download_Finished", avatarObserver)
        NotificationCenter.getInstance().addObserver("User_log_off_finished", logOffObserver)
    }

    override fun onDestroy() {
        NotificationCenter.getInstance().removeObserver("Sns_Avatar_download_Finished", avatarObserver)
        NotificationCenter.getInstance().removeObserver("User_log_off_finished", logOffObserver)
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        // Only the first menu item is tracked. Until the menu exists, menuItem is null and
        // updateMenuTitle changes nothing.
        menuItem = menu?.getItem(0)
        updateMenuTitle()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.action_settings) {
            confirmLogout()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * While userData is null, each resume starts a new load, so an account with no stored data
     * reloads on every resume. Otherwise the list is only redrawn.
     */
    override fun onResume() {
        super.onResume()
        if (view == null) return
        updateMenuTitle()
        if (userData == null) {
            refreshUserData()
            return
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Adapter work is posted to the main thread through ThreadUtils. The notification name and
     * arguments are ignored.
     */
    private fun onAvatarDownloadFinished(name: String?, args: Any?) {
        ThreadUtils.runOnMainThread { refreshAfterAvatar() }
    }

    private fun refreshAfterAvatar() {
        refreshAdapter()
    }

    private fun onUserLogOffFinished(name: String?, args: Any?) {
        ThreadUtils.runOnMainThread { refreshAfterLogOff() }
    }

    private fun refreshAfterLogOff() {
        refreshUserData()
    }

    /**
     * Clicks are ignored while isLockActivity is true, or when the position has no section or item
     * type. Only Data/DataBackup, Data/DataRestore and About/Advice act. The two data items are
     * tracked even when their confirm method returns early.
     */
    private fun onSettingItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (isLockActivity()) return
        val section = adapter.getSection(position) ?: return
        val type = adapter.getItemType(position) ?: return

        if (section == SectionType.Data) {
            if (type == ItemType.DataBackup) {
                confirmDataBackup()
                Analytics.trackScreen("setDataBackup")
                return
            }
            if (type == ItemType.DataRestore) {
                confirmDataRestore()
                Analytics.trackScreen("setDataRestore")
                return
            }
        }
        if (section == SectionType.About) {
            if (type == ItemType.Advice) {
                AdviceHelper.openAdvice(this)
                return
            }
        }
    }

    /**
     * Does nothing until onCreateOptionsMenu has stored menuItem.
     */
    private fun updateMenuTitle() {
        if (UserManager.instance.currentUser == null) {
            menuItem?.title = getString(R.string.action_setting_login)
        } else {
            menuItem?.title = getString(R.string.action_setting_logout)
        }
    }
}
