/*
 * Hosts the login navigation graph in the nav_contain container and supplies the title and back
 * animations that TEActivity asks for. The up button goes to the navigation controller, and
 * activity results go to UserManager so that provider sign-ins returning through an activity
 * result can complete.
 */
package com.sb.modules.login.views.login

import android.content.Intent
import android.os.Bundle
import androidx.navigation.Navigation
import com.ko.toeic.categoryword.R
import com.ko.toeic.categoryword.common.TEActivity
import com.sb.modules.login.managers.user.UserManager

/**
 * 登录主界面
 */
class LoginActivity : TEActivity() {
    override fun navigationTitle(): String {
        return getString(R.string.title_login)
    }

    override fun getBackAnimIds(): IntArray? {
        return intArrayOf(R.anim.no_anim, R.anim.activity_exit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val contentView = layoutInflater.inflate(R.layout.activity_login, null)
        setContentView(contentView)
        attachEdgeToEdgeContent(contentView) // 添加边到边设置
    }

    override fun onSupportNavigateUp(): Boolean {
        // Pops the top destination of the nav_contain graph and returns false when there is
        // nothing left to pop.
        return Navigation.findNavController(this, R.id.nav_contain).navigateUp()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UserManager.instance.handleActivityResult(this, requestCode, resultCode, data)
    }
}
