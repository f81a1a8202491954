package com.brabevel.yesdk.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The preferences file AdConfig keeps its ids in: the context's own private SharedPreferences.
 */
class SecurePreferences(context: Context, name: String, mode: Int) :
    SharedPreferences by context.getSharedPreferences(name, mode)
