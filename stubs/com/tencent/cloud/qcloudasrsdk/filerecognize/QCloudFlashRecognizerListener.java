/*
 * Stand-in for the cloud speech SDK's flash file recognition (outside code, shipped only as the
 * vendor's AAR): the listener that gets the answer of one recognize call.
 */
package com.tencent.cloud.qcloudasrsdk.filerecognize;

public interface QCloudFlashRecognizerListener {

    /**
     * On the main thread: the server's answer as it came (JSON), or the exception when the request
     * failed.
     */
    void recognizeResult(QCloudFlashRecognizer recognizer, String result, Exception exception);
}
