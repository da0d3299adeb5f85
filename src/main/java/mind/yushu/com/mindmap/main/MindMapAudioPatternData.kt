/*
 * Carries a shared mind-map post between Android components as a Parcelable: author details,
 * title, link, vote and collect state, image and audio URIs, and a background color. writeToParcel
 * and the Parcel constructor handle the fields in one fixed order, which both sides must keep in
 * step. equals, hashCode and toString are written by hand over all fifteen properties, giving
 * value semantics like a data class.
 */
package mind.yushu.com.mindmap.main

import android.graphics.Color
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/**
 * isCollected, isVoted and voteCount are mutable and take part in equals and hashCode, so changing
 * them changes an instance's hash; the defaults describe an empty post with a white background.
 */
class MindMapAudioPatternData(val crispsId: String = "",
                              val authorId: String = "",
                              val userName: String = "",
                              val userMotto: String = "",
                              val isMember: Boolean = false,
                              val userAvatar: String = "",
                              val title: String = "",
                              val subTitle: String = "",
                              val link: String = "",
                              var isCollected: Boolean = false,
                              var isVoted: Boolean = false,
                              var voteCount: Int = 0,
                              val imageUri: Uri = Uri.EMPTY,
                              val audioUri: Uri = Uri.EMPTY,
                              val mindMapBgColor: Int = Color.WHITE
) : Parcelable {

    /**
     * Reads values in exactly the order writeToParcel writes them; a null string becomes an empty
     * string and a missing Uri becomes Uri.EMPTY. Moving a field on one side only shifts every
     * field after it.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readBoolean(),
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readBoolean(),
            parcel.readBoolean(),
            parcel.readInt(),
            parcel.readParcelable<Uri>(Uri::class.java.classLoader) ?: Uri.EMPTY,
            parcel.readParcelable<Uri>(Uri::class.java.classLoader) ?: Uri.EMPTY,
            parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(crispsId)
        parcel.writeString(authorId)
        parcel.writeString(userName)
        parcel.writeString(userMotto)
        // Parcel.writeBoolean and readBoolean exist from API level 29.
        parcel.writeBoolean(isMember)
        parcel.writeString(userAvatar)
        parcel.writeString(title)
        parcel.writeString(subTitle)
        parcel.writeString(link)
        parcel.writeBoolean(isCollected)
        parcel.writeBoolean(isVoted)
        parcel.writeInt(voteCount)
        parcel.writeParcelable(imageUri, flags)
        parcel.writeParcelable(audioUri, flags)
        parcel.writeInt(mindMapBgColor)
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MindMapAudioPatternData) return false

        if (crispsId != other.crispsId) return false
        if (authorId != other.authorId) return false
        if (userName != other.userName) return false
        if (userMotto != other.userMotto) return false
        if (isMember != other.isMember) return false
        if (userAvatar != other.userAvatar) return false
        if (title != other.title) return false
        if (subTitle != other.subTitle) return false
        if (link != other.link) return false
        if (isCollected != other.isCollected) return false
        if (isVoted != other.isVoted) return false
        if (voteCount != other.voteCount) return false
        if (imageUri != other.imageUri) return false
        if (audioUri != other.audioUri) return false
        if (mindMapBgColor != other.mindMapBgColor) return false

        return true
    }

    /**
     * Folds fields in the same order as equals with the usual multiply-by-31 step; a Boolean adds
     * 1 or 0, so two posts differing only in isVoted always hash differently, since that
     * difference of 1 is only ever multiplied by the odd 31.
     */
    override fun hashCode(): Int {
        var result = crispsId.hashCode()
        result = 31 * result + authorId.hashCode()
        result = 31 * result + userName.hashCode()
        result = 31 * result + userMotto.hashCode()
        result = 31 * result + (if (isMember) 1 else 0)
        result = 31 * result + userAvatar.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + subTitle.hashCode()
        result = 31 * result + link.hashCode()
        result = 31 * result + (if (isCollected) 1 else 0)
        result = 31 * result + (if (isVoted) 1 else 0)
        result = 31 * result + voteCount
        result = 31 * result + imageUri.hashCode()
        result = 31 * result + audioUri.hashCode()
        result = 31 * result + mindMapBgColor
        return result
    }

    override fun toString(): String {
        return "MindMapAudioPatternData(crispsId=$crispsId, authorId=$authorId, userName=$userName, userMotto=$userMotto, isMember=$isMember, userAvatar=$userAvatar, title=$title, subTitle=$subTitle, link=$link, collected=$isCollected, voted=$isVoted, voteCount=$voteCount, imageUri=$imageUri, audioUri=$audioUri, mindMapBgColor=$mindMapBgColor)"
    }


    /**
     * Named CREATOR so Kotlin emits the static CREATOR field that Android looks up to rebuild the
     * object from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<MindMapAudioPatternData> {
        override fun createFromParcel(parcel: Parcel): MindMapAudioPatternData {
            return MindMapAudioPatternData(parcel)
        }

        /**
         * The returned slots are all null.
         */
        override fun newArray(size: Int): Array<MindMapAudioPatternData?> {
            return arrayOfNulls(size)
        }
    }

}
