/*
 * Holds the global configuration and decides which advert provider to use, if any. The advert
 * getter runs a chain of checks and returns NONE at the first one that blocks ads; only then does
 * it map showAds to a provider. save writes this instance through ShareMapDb, and current reads
 * the stored copy back.
 */
package mind.yushu.com.mindmap.main.kotlinTools.bean

import android.util.Log
import mind.yushu.com.mindmap.core.storage.ShareMapDb
import mind.yushu.com.mindmap.core.storage.StorageManager
import mind.yushu.com.mindmap.main.advertSdk.AdvertConfig
import mind.yushu.com.mindmap.main.advertSdk.AdvertConfig.AdvertProvider
import mind.yushu.com.mindmap.viewmodel.facade.MindMe

data class GlobalConfigResponse(
    val insertImageDelayHours: Int,
    val insertImageBlockText: String,
    val studentTitle: String,
    val studentUrl: String,
    val uploadImageFree: Boolean,
    val nodeNumAlert: Int,
    val maxNodesLimit: Int,
    val exportImageFree: Boolean,
    val notifyNodeLimit: Int,
    val showAds: Int,
    val splashScreenDuration: Int,
    val adAppId: String,
    val splashScreenAdId: String,
    val newDeviceNoAds: Int,
    val isInternalUrl: Boolean,
    val customizeAdImageHorizontal: String,
    val laTexNeedMember: Boolean
) {

    /**
     * The checks run in a fixed order: vendor ids, then install time, then upgrade state, then the
     * stored newDeviceNoAds.
     */
    val advert: AdvertProvider
        get() {

            // Any vendor id equal to 1 combined with showAds at most 2 gives NONE. For example,
            // showAds 2 yields NONE even when a provider with id 2 exists.
            for (integer in AdvertConfig.vendorIds) {
                if (integer != null && 1 == integer) {
                    if (this@GlobalConfigResponse.showAds <= 2) {
                        return AdvertProvider.NONE
                    }
                }
            }

            Log.d("test", "StorageManager.get().installTime:${StorageManager.get().installTime}")
            Log.d("test", "MindMe.get().isUpgrade :${MindMe.get().isUpgrade}")
            // An installTime of 0 or 1 turns ads off.
            val installJuvenile = StorageManager.get().installTime <= 1
            if (installJuvenile)
                return AdvertProvider.NONE
            if (true == MindMe.get().isUpgrade) return AdvertProvider.NONE
            Log.d("test", "StorageManager.get().installTime:${StorageManager.get().installTime}")
            Log.d("test", "getCurrent().newDeviceNoAds:${current.newDeviceNoAds}")
            Log.d("test", "registerOvertime():${registerOvertime()}")
            // The check passes only when the stored config has newDeviceNoAds of exactly 0.
            if (!registerOvertime()) return AdvertProvider.NONE
            // When no providerId equals showAds, the fall-through returns NONE.
            for (provider in AdvertProvider.values()) {
                if (this@GlobalConfigResponse.showAds == provider.providerId) {
                    return provider
                }
            }
            return AdvertProvider.NONE
        }

    fun save() {
        ShareMapDb.saveBaseGlobalConfig(this)
    }

    companion object {

        /**
         * Reads the saved config through current, not the instance whose advert is being computed.
         */
        private fun registerOvertime(): Boolean {
            return current.newDeviceNoAds == 0
        }

        @JvmStatic
        val current: GlobalConfigResponse
            get() = ShareMapDb.getBaseGlobalConfig()

        /**
         * The fallback has newDeviceNoAds -1. If this default is what is stored, registerOvertime
         * is false and advert is always NONE.
         */
        @JvmStatic
        val default: GlobalConfigResponse
            get() = GlobalConfigResponse(
                0,
                "",
                "",
                "",
                true,
                0,
                0,
                true,
                Integer.MAX_VALUE,
                0,
                5,
                "",
                "",
                -1,
                 false,
                "",
                 false
            )
    }
}
