/*
 * Holds one row of a search result list, tagged by itemType with one of the TYPE_ constants so a
 * multi-type list adapter can choose the row layout through getItemType. Depending on that type,
 * one of player, tournament, team or multipleMatchItem carries the row's data. The object passes
 * between Android components as a Parcelable: writeToParcel writes it, and CREATOR rebuilds it
 * through the Parcel constructor.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable

import com.chad.library.adapter.base.entity.MultiItemEntity

class SearchMultiItemModel : Parcelable, MultiItemEntity {
    var type: String? = ""//type
    var text: String? = null
    /**
     * JvmField exposes a plain field alongside the getItemType override that returns it. The
     * default of 0 matches none of the TYPE_ constants.
     */
    @JvmField var itemType: Int = 0
    override fun getItemType(): Int = itemType
    var player: Player? = null
    var tournament: TournamentModel? = null
    var team: Team? = null
    var multipleMatchItem: MultipleMatchItem? = null

    constructor(cities: String, locationText: String) {
        this.itemType = TYPE_HEADER
    }

    constructor() {

    }

    /**
     * Reads must follow writeToParcel's order: text, type, itemType, then player, tournament,
     * team, multipleMatchItem.
     */
    constructor(parcel: Parcel) : this() {
        text = parcel.readString()
        type = parcel.readString()!!
        itemType = parcel.readInt()
        player = parcel.readParcelable(Player::class.java.classLoader)
        tournament = parcel.readParcelable(TournamentModel::class.java.classLoader)
        team = parcel.readParcelable(com.norvirex.norvirex.model.Team::class.java.classLoader)
        multipleMatchItem = parcel.readSerializable() as MultipleMatchItem?
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(type)
        parcel.writeInt(itemType)
        parcel.writeParcelable(player, flags)
        parcel.writeParcelable(tournament, flags)
        parcel.writeParcelable(team, flags)
        // multipleMatchItem goes through Java serialization rather than Parcelable, so its class
        // must be Serializable, and the read side uses readSerializable with a cast.
        parcel.writeSerializable(multipleMatchItem)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchMultiItemModel> {
        const val TYPE_HEADER = 1
        const val TYPE_PLAYER = 2
        const val TYPE_TOURNAMENT = 3
        const val TYPE_MATCHES = 4
        const val TYPE_TEAM = 5
        const val TYPE_SEE_ALL = 6
        override fun createFromParcel(parcel: Parcel): SearchMultiItemModel {
            return SearchMultiItemModel(parcel)
        }

        override fun newArray(size: Int): Array<SearchMultiItemModel?> {
            return arrayOfNulls(size)
        }
    }
}
