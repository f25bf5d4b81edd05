/* The app's native library "keys": mk() returns the YouTube API key, b64-encoded, with its first
 * character replaced by three filler ones. The callers restore it with replaceRange(0..2, "Q") and
 * decode it with JEN.BD. The real key is a credential kept out of the sources: this is a placeholder
 * ("AIzaPLACEHOLDERKEY"). One JNI export per class that declares `external fun mk()`. */
#include <jni.h>

static const char *ENCODED_KEY = "xxxUl6YVBMQUNFSE9MREVSS0VZ";

#define MK(pkg, cls) \
    JNIEXPORT jstring JNICALL Java_com_talvelix_BagoLearn_##pkg##_##cls##_mk(JNIEnv *env, jobject thiz) { \
        (void) thiz; \
        return (*env)->NewStringUTF(env, ENCODED_KEY); \
    }

MK(Courses, YoutubeList)
MK(Courses, YoutubeVideoLearn)
MK(Courses, YoutubeVideoSub)
MK(Posts, Post)
MK(Posts, PostFromNotifaction)
MK(Posts, PostYoutube)
MK(Posts, UploadPost)
MK(RecyclersView, RecyclerAdapterCourseListVideo)
MK(RecyclersView, RecyclerAdapterCourseVideosLearn)
MK(RecyclersView, RecyclerAdapterMultiViewPost)
