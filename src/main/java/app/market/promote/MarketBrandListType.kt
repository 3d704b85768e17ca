/*
 * Gson TypeToken capturing ArrayList<MarketBrandDataModel> for deserializing generic lists.
 */
package app.market.promote

import com.norvirex.norvirex.marketplace.model.MarketBrandDataModel
import com.google.gson.reflect.TypeToken
import java.util.ArrayList

class MarketBrandListType :
    TypeToken<ArrayList<MarketBrandDataModel>>()
