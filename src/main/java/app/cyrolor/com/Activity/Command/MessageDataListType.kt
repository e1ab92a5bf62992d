package app.cyrolor.com.Activity.Command

import app.cyrolor.com.data.NegotiateData

import java.util.ArrayList

import t9.a_2

/**
 * Concrete subclass that fixes the type argument to a list of MessageData.
 */
class MessageDataListType : a_2<ArrayList<NegotiateData.MessageData>>()
