/*
 * Gives Gson the full ArrayList<String> type, so JSON arrays parse into string lists.
 */
package e.g.b.playerstats

import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class ArrayListStringTypeToken : TypeToken<ArrayList<String>>()
