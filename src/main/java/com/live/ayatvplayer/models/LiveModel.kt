/*
 * One stream for PlayerActivity's channel list: its name, URL and user agent.
 */
package com.live.ayatvplayer.models

class LiveModel(var name: String, var url: String, var userAgent: String)
