/*
 * Runs a two-step email flow in one container: the bind fragment comes first, then the change
 * fragment, and replaceFragment swaps each one in. Each fragment is created once, on first use,
 * and the same instance is reused on later steps. The activity is started for a result, so the
 * caller's onActivityResult receives request code 508 when it finishes.
 */
package com.torrora.android.sdk.user.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.torrora.android.sdk.R
import com.torrora.android.sdk.base.BaseActivity
import com.evdebex.dialog.ChangeEmailFragment
import com.evdebex.dialog.EmailBindFragment

class EmailBindChangeActivity : BaseActivity() {
    private val bindEmailFragmentLazy: Lazy<EmailBindFragment> = lazy { EmailBindFragment() }
    private val changeEmailFragmentLazy: Lazy<ChangeEmailFragment> = lazy { ChangeEmailFragment() }
    private var currentFragment: Fragment? = null
    private val changeEmailFragment: ChangeEmailFragment
        get() = changeEmailFragmentLazy.value

    private val bindEmailFragment: EmailBindFragment
        get() = bindEmailFragmentLazy.value


    /**
     * Type 1 shows the bind step; type 2 shows the change step, with email and code passed as
     * fragment arguments. Any other type does nothing.
     */
    fun showStep(type: Int, email: String?, code: String?) {
        when (type) {
            1 -> replaceFragment(bindEmailFragment)
            2 -> {
                val fragment = changeEmailFragment
                val bundle = Bundle()
                bundle.putString("email", email)
                bundle.putString("code", code)
                fragment.setArguments(bundle)
                replaceFragment(fragment)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qg_activity_main)
        // The container is still empty here, so this first step is not added to the back stack.
        replaceFragment(bindEmailFragment)

    }

    private fun replaceFragment(newFragment: Fragment) {
        Log.d("QGEmailChangeBindAct", newFragment.javaClass.simpleName)
        currentFragment = newFragment
        val fm  = supportFragmentManager
        val transaction = fm.beginTransaction()
            .replace(R.id.qg_main_content, newFragment)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        // Every step after the first is pushed onto the back stack, so Back returns to the
        // previous step, and Back on the first step closes the activity.
        if (fm.findFragmentById(R.id.qg_main_content) != null) {
            transaction.addToBackStack(null)
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved. An exception here is only logged, and currentFragment has already been set
        // to the new fragment.
        try {
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            Log.e("QGEmailChangeBindAct", "commit fragment ex " + e.message)
        }
    }

    companion object Launcher {
        fun start(activity: Activity) {
            activity.startActivityForResult(Intent(activity, EmailBindChangeActivity::class.java), 508)
        }
    }
}
