package app.cyrolor.com.Activity.Command

import java.util.ArrayList

import t9.a_2

/**
 * Concrete subclass that fixes the type argument to a list of String.
 */
class StringListType : a_2<ArrayList<String>>()
