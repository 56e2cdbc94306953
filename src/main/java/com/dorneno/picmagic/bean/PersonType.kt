/*
 * Three person categories, each carrying a lowercase string; LOVERS maps to "couple".
 */
package com.dorneno.picmagic.bean

enum class PersonType(val str:String){BOY("boy"),GIRL("girl"),LOVERS("couple")}
