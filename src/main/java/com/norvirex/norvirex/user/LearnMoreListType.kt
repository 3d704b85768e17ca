/*
 * Gson type token for parsing a JSON array into ArrayList<ProLearnMoreData>.
 */
package com.norvirex.norvirex.user

import com.norvirex.norvirex.model.ProLearnMoreData
import com.google.gson.reflect.TypeToken

class LearnMoreListType : TypeToken<ArrayList<ProLearnMoreData>>()
