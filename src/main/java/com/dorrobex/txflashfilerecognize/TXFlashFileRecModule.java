/*
 * Exposes a speech-to-text service to a web-app layer as a module whose jsmethod_ methods are
 * called with a context carrying options and are answered through that context. The app must call
 * init or initWithToken first, since recognize uses the recognizer they build. recognize reads an
 * audio file fully, sends it with the chosen options and answers at once with a request id. The
 * recognized text arrives later through recognizeResult, which forwards it to whichever context
 * addEventListener last stored. Both paths fill and then clear one shared payload map.
 */
package com.dorrobex.txflashfilerecognize;

import com.dorrobex.txflashfilerecognize.utils.LogUtil;
import com.dorrobex.txflashfilerecognize.utils.ModuleUtils;
import com.tencent.cloud.qcloudasrsdk.filerecognize.QCloudFlashRecognizer;
import com.tencent.cloud.qcloudasrsdk.filerecognize.QCloudFlashRecognizerListener;
import com.tencent.cloud.qcloudasrsdk.filerecognize.param.QCloudFlashRecognitionParams;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TXFlashFileRecModule extends UZModule
        implements QCloudFlashRecognizerListener {

    /**
     * Created once by init or initWithToken. It is null until then, and recognize fails while it
     * is null.
     */
    private QCloudFlashRecognizer fileFlashRecognizer;

    /**
     * Holds the context from the latest addEventListener call. While it is null, results are only
     * logged and never delivered.
     */
    private UZModuleContext eventListenerContext;

    /**
     * Reused for every reply and cleared after each send. The linked map keeps keys in insertion
     * order, so JSON replies list them in the order they were put.
     */
    private LinkedHashMap<String, Object> payload = new LinkedHashMap<>();


    public TXFlashFileRecModule(UZWebView webView) {
        super(webView);
    }

    public void jsmethod_init(UZModuleContext moduleContext) {
        String appId = moduleContext.optString("appid");
        String secretId = moduleContext.optString("secretId");
        String secretKey = moduleContext.optString("secretKey");
        LogUtil.logd("[init]");

        // A second init call, even with other credentials, changes nothing because the recognizer
        // already exists.
        if (fileFlashRecognizer == null) {
            fileFlashRecognizer = new QCloudFlashRecognizer(appId, secretId, secretKey);
            LogUtil.logd("[recognize] fileFlashRecognizer === " + fileFlashRecognizer);
            fileFlashRecognizer.setCallback(this);
        }
    }


    public void jsmethod_initWithToken(UZModuleContext moduleContext) {
        String appId = moduleContext.optString("appid");
        String secretId = moduleContext.optString("secretId");
        String secretKey = moduleContext.optString("secretKey");
        String token = moduleContext.optString("token");

        // Shares the null check with init, so whichever of the two runs first decides the
        // credentials.
        if (fileFlashRecognizer == null) {
            fileFlashRecognizer = new QCloudFlashRecognizer(appId, secretId, secretKey, token);
            fileFlashRecognizer.setCallback(this);
        }
    }


    /**
     * Options missing from the call fall back to defaults: format mp3, engine model 16k_zh, and 0
     * for every numeric flag.
     */
    public void jsmethod_recognize(UZModuleContext moduleContext) {
        String path = moduleContext.optString("path");
        String voiceFormat = moduleContext.optString("voiceFormat", "mp3");
        String engineModelType = moduleContext.optString("engineModelType", "16k_zh");
        int filterDirty = moduleContext.optInt("filterDirty", 0);
        int filterModal = moduleContext.optInt("filterModal", 0);
        int filterPunc = moduleContext.optInt("filterPunc", 0);
        int convertNumMode = moduleContext.optInt("convertNumMode", 0);
        int speakerDiarization = moduleContext.optInt("speakerDiarization", 0);
        int firstChannelOnly = moduleContext.optInt("firstChannelOnly", 0);
        int wordInfo = moduleContext.optInt("wordInfo", 0);

        // The app-supplied path is resolved to a real location before it is opened.
        String vFilePath = moduleContext.makeRealPath(path);
        InputStream inputStream = null;
        try {
            inputStream = UZUtility.guessInputStream(vFilePath);
            // Reads the whole stream until its end, since available() is only an estimate for some
            // streams and a single read() may return fewer bytes.
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // For example, a 10000-byte file takes at least three reads (4096, 4096 and 1808
            // bytes), and the loop ends when read returns -1.
            byte[] buffer = new byte[4096];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
            }
            byte[] bytes = outputStream.toByteArray();
            QCloudFlashRecognitionParams params = (QCloudFlashRecognitionParams) QCloudFlashRecognitionParams.defaultRequestParams();
            params.setData(bytes);
            params.setVoiceFormat(voiceFormat);
            params.setEngineModelType(engineModelType);
            params.setFilterDirty(filterDirty);
            params.setFilterModal(filterModal);
            params.setFilterPunc(filterPunc);
            params.setConvertNumMode(convertNumMode);
            params.setSpeakerDiarization(speakerDiarization);
            params.setFirstChannelOnly(firstChannelOnly);
            params.setWordInfo(wordInfo);

            LogUtil.logd("[recognize] fileFlashRecognizer === " + fileFlashRecognizer);
            // Runs only after init or initWithToken has built the recognizer; before that this
            // call throws and the generic catch answers the call with the error.
            long requestId = fileFlashRecognizer.recognize(params);
            // Only the id is returned here; the text for this request comes later through
            // recognizeResult.
            payload.put("requestId", requestId);
            ModuleUtils.successResult(moduleContext, payload);
            // Cleared after sending so the next payload starts empty. When something throws, the
            // catch answers the call with the error and clears it instead.
            payload.clear();

        } catch (IOException e) {
            // An unreadable file is answered with the error.
            LogUtil.logd("[recognize] 录音文件不存在");
            e.printStackTrace();
            payload.put("msg", e.getMessage());
            moduleContext.error(new JSONObject(payload));
            payload.clear();
        } catch (Exception e) {
            // Catches everything else, including a recognizer that was never initialized.
            e.printStackTrace();
            payload.put("msg", e.getMessage());
            moduleContext.error(new JSONObject(payload));
            payload.clear();
        } finally {
            // Closes the stream on success and on every error path; a failure to close is only
            // printed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    public void jsmethod_addEventListener(UZModuleContext moduleContext) {
        // Only one listener context is kept, so a later call replaces the earlier one.
        eventListenerContext = moduleContext;
    }

    public void jsmethod_removeEventListener(UZModuleContext moduleContext) {
        // Any result that arrives after this is dropped.
        eventListenerContext = null;
    }


    /* 录音文件识别回调*/
    @Override
    public void recognizeResult(QCloudFlashRecognizer recognizer, String result, Exception e) {
        // The raw response is logged whether or not a listener is set.
        LogUtil.logd("[recognizeResult] recognizeResult == " + result);

        if (eventListenerContext != null) {
            // A failed request sends the exception message under msg, with no text key.
            if (e != null) {
                payload.put("eventType", "didRecognizeError");
                payload.put("msg", e.getMessage());
            } else {
                payload.put("eventType", "didRecognizeSuccess");
                try {
                    JSONObject jSONObject = new JSONObject(result);
                    JSONArray jsonArray = jSONObject.getJSONArray("flash_result");
                    // Only the first flash_result entry's text is reported. A missing key, wrong
                    // type or empty array falls to the catch and yields empty text.
                    String text = jsonArray.getJSONObject(0).getString("text");
                    payload.put("text", text);
                } catch (JSONException e1) {
                    payload.put("text", "");
                    e1.printStackTrace();
                }
            }
            // Errors are also sent through the success channel, so the listener must tell them
            // apart by eventType.
            ModuleUtils.successResult(eventListenerContext, payload);
            payload.clear();
        }
    }
}
