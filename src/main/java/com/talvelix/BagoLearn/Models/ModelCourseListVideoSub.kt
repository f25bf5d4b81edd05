/*
 * Describes one course video as eight non-null Strings, tied to its course through idCourse.
 */
package com.talvelix.BagoLearn.Models

data class ModelCourseListVideoSub(val id: String, val number:String,val title:String,val timeT:String,val videoId:String,val nameChanel:String,val idChanel:String,val idCourse:String)
