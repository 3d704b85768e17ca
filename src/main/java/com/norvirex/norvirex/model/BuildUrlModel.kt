/*
 * Plain holder that keeps four mutable strings together as one value; it has no logic of its own.
 */
package com.norvirex.norvirex.model

class BuildUrlModel(var buildUrl: String, var port: String, var mqttURl: String, var mqttPort: String)
