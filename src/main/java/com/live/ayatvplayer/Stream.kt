/*
 * Plain holder for a node's id, name, description, user and type, which its single constructor
 * sets all at once.
 */
package com.live.ayatvplayer

class Stream {
    var nodeID: Int?=0
    var nodeName: String = ""
    var nodeDes: String = ""
    var nodeUser: String = ""
    var nodeType: String = ""

    constructor(nodeID: Int,nodeName: String,nodeDes: String,nodeUser: String,nodeType: String)
    {
        this.nodeID=nodeID
        this.nodeName=nodeName
        this.nodeDes=nodeDes
        this.nodeUser=nodeUser
        this.nodeType=nodeType

    }

}
