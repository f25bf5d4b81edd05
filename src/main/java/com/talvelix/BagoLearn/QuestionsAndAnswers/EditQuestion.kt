package com.talvelix.BagoLearn.QuestionsAndAnswers

// Edit screen of a question ("تعديل" in the menu of Question / QuestionFromNotifaction): the form of UploadQuestion
// in its edit mode, which the extras id, title, desc, tags, typeQuestion ("s" | "a") and activity select.
class EditQuestion : UploadQuestion()
