/*
 * Lays out the set-more list from a fixed row table, where a row's position gives its section and
 * item type. Headers (null type) use view type 0 and are disabled; item rows use view type 1. Each
 * getView call reads the user and avatar from UserManager and the backup date from UserData.
 * Calling notifyDataSetChanged after a sign-in, an avatar download or setUserData therefore shows
 * the new state. Because convertView can come from any other item row, getView resets the icon,
 * description and click state before binding.
 */
package com.sb.modules.login.views.setmore

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.ko.toeic.categoryword.R
import com.sb.modules.login.managers.user.UserManager
import com.sb.modules.userdata.UserData
import settings.ItemType
import settings.SectionType
import java.text.DateFormat

/**
 * The set-more list: the account row (signed-in user, or the way to log in), the data section
 * (backup; restore with the date of the last backup) and the about section (advice). Section
 * headers have no item type. A tap on the account row goes to the OnLoginListener; the other
 * rows reach the list's item click listener.
 */
class SetMoreAdapter(private val context: Context) : BaseAdapter() {

    /**
     * Only the Login row calls this, through the click listener getView sets on that row's view.
     */
    interface OnLoginListener {
        fun onLogin()
    }

    private class Row(val section: SectionType, val type: ItemType?)

    /**
     * The order fixes the positions: header rows at 0, 2 and 5, Login at 1, backup at 3, restore
     * at 4, advice at 6.
     */
    private val rows = listOf(
        Row(SectionType.Account, null),
        Row(SectionType.Account, ItemType.Login),
        Row(SectionType.Data, null),
        Row(SectionType.Data, ItemType.DataBackup),
        Row(SectionType.Data, ItemType.DataRestore),
        Row(SectionType.About, null),
        Row(SectionType.About, ItemType.Advice)
    )

    private var onLoginListener: OnLoginListener? = null
    private var userData: UserData? = null

    fun setOnLoginListener(listener: OnLoginListener?) {
        onLoginListener = listener
    }

    fun setUserData(userData: UserData?) {
        this.userData = userData
    }

    /**
     * getOrNull returns null for an out-of-range position, unlike getItem, which throws.
     */
    fun getSection(position: Int): SectionType? = rows.getOrNull(position)?.section

    fun getItemType(position: Int): ItemType? = rows.getOrNull(position)?.type

    override fun getCount(): Int = rows.size

    override fun getItem(position: Int): Any = rows[position]

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Two view types keep header and item layouts from being recycled into each other, so
     * findViewById always finds its ids.
     */
    override fun getViewTypeCount(): Int = 2

    override fun getItemViewType(position: Int): Int = if (rows[position].type == null) 0 else 1

    /**
     * Headers are disabled, so the list neither selects them nor sends them item clicks.
     */
    override fun isEnabled(position: Int): Boolean = rows[position].type != null

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = rows[position]
        val inflater = LayoutInflater.from(context)
        if (row.type == null) {
            val view = convertView ?: inflater.inflate(R.layout.list_item_header, parent, false)
            view.findViewById<TextView>(R.id.header_title).text = context.getString(sectionTitle(row.section))
            return view
        }

        val view = convertView ?: inflater.inflate(R.layout.layout_setting_item, parent, false)
        val icon = view.findViewById<ImageView>(R.id.icon)
        val title = view.findViewById<TextView>(R.id.title)
        val description = view.findViewById<TextView>(R.id.description)
        icon.setImageBitmap(null)
        description.visibility = View.GONE
        // Setting even a null click listener makes a view clickable, so isClickable is reset.
        // Otherwise a view recycled from the Login row would swallow taps meant for the list's
        // item click listener.
        view.setOnClickListener(null)
        view.isClickable = false

        when (row.type) {
            ItemType.Login -> {
                val user = UserManager.instance.currentUser
                if (user != null) {
                    icon.setImageBitmap(UserManager.instance.avatar)
                    // The title falls back from nickname to e-mail to an empty string.
                    title.text = user.nickName ?: user.email ?: ""
                    user.email?.let {
                        description.text = it
                        description.visibility = View.VISIBLE
                    }
                } else {
                    title.text = context.getString(R.string.text_unlogin)
                    description.text = context.getString(R.string.action_setting_login)
                    description.visibility = View.VISIBLE
                }
                // This listener makes the view clickable, so a tap on this row goes to
                // onLoginListener and not to the list's item click listener.
                view.setOnClickListener { onLoginListener?.onLogin() }
            }
            ItemType.DataBackup -> title.text = context.getString(R.string.backup_warning)
            ItemType.DataRestore -> {
                title.text = context.getString(R.string.restore_warning)
                // The date shows only when a UserData with an update date has been set; otherwise
                // the description stays hidden.
                userData?.updateDate?.let {
                    description.text = context.getString(R.string.set_more_last_backup, DateFormat.getDateTimeInstance().format(it))
                    description.visibility = View.VISIBLE
                }
            }
            ItemType.Advice -> title.text = context.getString(R.string.set_more_advice)
            // Needed for an exhaustive when on the nullable type; header rows have already
            // returned above.
            null -> {}
        }
        return view
    }

    /**
     * Exhaustive over SectionType, so a new section will not compile until it gets a title here.
     */
    private fun sectionTitle(section: SectionType): Int = when (section) {
        SectionType.Account -> R.string.set_more_section_account
        SectionType.Data -> R.string.set_more_section_data
        SectionType.About -> R.string.set_more_section_about
    }
}
