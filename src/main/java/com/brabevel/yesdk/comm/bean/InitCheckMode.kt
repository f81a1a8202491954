package com.brabevel.yesdk.comm.bean

import com.google.gson.annotations.SerializedName

// JSON keys are the numeric platform codes
data class InitCheckMode(
    @SerializedName(value = "1")
    val csj:String?,
    @SerializedName(value = "2")
    val gdt:String?,
    @SerializedName(value = "4")
    val bd:String?,
    @SerializedName(value = "5")
    val mtg:String?,
    @SerializedName(value = "5_key")
    val mtgKey:String?,
    @SerializedName(value = "7")
    val ow:String?,
    @SerializedName(value = "8")
    val imb:String?,
    @SerializedName(value = "9")
    val ks:String?
)
