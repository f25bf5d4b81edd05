/*
 * Holds one course entry as eleven non-null Strings; even the counts nCourse and nView are text.
 */
package com.talvelix.BagoLearn.Models

data class ModelCourseList(val type:String,val id:String,val playlist:String,val linkSubscribe:String,
val imageCourse:String,val imagUser:String,val title:String,val nameChanel:String,val nCourse:String,val nView:String,val courseLanguage:String
)
