/*
 * Starts MainActivity immediately, then finishes, so Back from MainActivity never returns here.
 */
package com.drateria.sentvv

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        startActivity(Intent(this@SplashActivity, MainActivity::class.java))

        finish()
    }
}
