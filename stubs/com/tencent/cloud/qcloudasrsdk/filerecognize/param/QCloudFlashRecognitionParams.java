/*
 * Stand-in for the cloud speech SDK's flash file recognition (outside code, shipped only as the
 * vendor's AAR): the audio of one recognize call and its options, sent as query parameters.
 */
package com.tencent.cloud.qcloudasrsdk.filerecognize.param;

import java.util.LinkedHashMap;
import java.util.Map;

public class QCloudFlashRecognitionParams {

    private final Map<String, Object> options = new LinkedHashMap<>();

    private byte[] data;

    public static QCloudFlashRecognitionParams defaultRequestParams() {
        QCloudFlashRecognitionParams params = new QCloudFlashRecognitionParams();
        params.setVoiceFormat("mp3");
        params.setEngineModelType("16k_zh");
        return params;
    }

    public byte[] getData() {
        return data;
    }

    /** The options in the order they were set, named as the service's query parameters. */
    public Map<String, Object> getOptions() {
        return options;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setVoiceFormat(String voiceFormat) {
        options.put("voice_format", voiceFormat);
    }

    public void setEngineModelType(String engineModelType) {
        options.put("engine_type", engineModelType);
    }

    public void setFilterDirty(int filterDirty) {
        options.put("filter_dirty", filterDirty);
    }

    public void setFilterModal(int filterModal) {
        options.put("filter_modal", filterModal);
    }

    public void setFilterPunc(int filterPunc) {
        options.put("filter_punc", filterPunc);
    }

    public void setConvertNumMode(int convertNumMode) {
        options.put("convert_num_mode", convertNumMode);
    }

    public void setSpeakerDiarization(int speakerDiarization) {
        options.put("speaker_diarization", speakerDiarization);
    }

    public void setFirstChannelOnly(int firstChannelOnly) {
        options.put("first_channel_only", firstChannelOnly);
    }

    public void setWordInfo(int wordInfo) {
        options.put("word_info", wordInfo);
    }
}
