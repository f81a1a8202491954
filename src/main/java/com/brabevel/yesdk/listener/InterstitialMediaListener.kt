package com.brabevel.yesdk.listener

/**
 * Video events of an interstitial ad; no platform reports any yet.
 */
interface InterstitialMediaListener
