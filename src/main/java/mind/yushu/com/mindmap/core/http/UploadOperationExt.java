/*
 * Uploads one file to the configured server with OkHttp POST requests, resuming from a saved byte
 * offset when it can. upload() checks the file and looks up earlier progress, and derives a
 * session id. doUpload() then calls doOkHttpUpload() in a loop until it returns false. Each pass
 * records the start offset, streams the file's bytes from startIndex onward with an
 * X-Content-Range header, and either finishes, advances startIndex from the server's reply,
 * retries, or stops with error set. The last response body is parsed as JSON for the result URL,
 * and the file is copied into the HTTP cache under that URL. progressMap and uuidMap are static,
 * so every instance shares them, keyed by file MD5.
 */
package mind.yushu.com.mindmap.core.http;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mind.yushu.com.mindmap.core.basemode.NetworkStatus;
import mind.yushu.com.mindmap.core.common.AndroidDeviceUuidGenerator;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.datatype.DeviceType;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;
import mind.yushu.com.mindmap.viewmodel.facade.common.JSONUtil;

import app.ui2.AppUiUtils;
import app.ui2.LogUtils;
import app.ui2.NetworkMonitor;
import app.ui2.TimeUtils;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;

public class UploadOperationExt extends AbstractUpload {

	//分片长度
	private static final long SPLIT_FILE_SIZE_LIMIT = 1024 * 1024;
	/**
	 * Part sizes for Wi-Fi and mobile data; computedSplitSizeByNetwork assigns the Wi-Fi size
	 * whatever the network or file length.
	 */
	private static final long UPLOAD_PART_LENGTH_BY_WIFI = 512 * 1024;
	private static final long UPLOAD_PART_LENGTH_BY_DATA = 256 * 1024;
    private long uploadPartLength = 256 * 1024;

	protected static final String KEY_RESULTCODE = "code";
	/**
	 * One hour in milliseconds; saved progress older than this is ignored and the upload starts
	 * again at byte 0.
	 */
	private static final long EXPIRE_TIME_PROGRESS = 1000 * 3600;

	/**
	 * Set by forceToRestart; when the cancelled call then throws, uploadException sees this flag
	 * and returns true, so doUpload's loop sends again instead of failing.
	 */
	private boolean isNeedRestart = false;

	private OkHttpClient client;
	/**
	 * Kept so forceToRestart and cancelOperation can cancel a blocking execute() from another
	 * thread.
	 */
	private Call okHttpClientCall;

	private String fileMd5;
	private String sessionid;
	private String requestParamsBody;

	private String responseValue = "";
	private long startIndex = 0;
	private long fileLength = 0;
	private String resultDataUrlKey;

	/**
	 * Per file MD5: the offset and time of the last attempt, read by upload() to resume. uuidMap
	 * holds the random UUID behind each MD5's session id until cacheFile replaces it after a
	 * failed upload.
	 */
	private final static Map<String, TemporaryProgress>progressMap = new HashMap<String, TemporaryProgress>();
	private final static Map<String, String> uuidMap = new  HashMap<String, String>();

	protected UploadType uploadType = UploadType.UNKNOWN;
	public String TAG = "UploadOperationExt";
	public UploadOperationExt(UploadType uploadtype) {
		this.uploadType = uploadtype;
	}

	private void computedSplitSizeByNetwork(long fileLength){
		uploadPartLength = UPLOAD_PART_LENGTH_BY_WIFI;
	}

	@Override
	String upload() {
		fileLength = getUploadFileLength();

		Log.d(TAG,"fileLength:" + fileLength);

		fileMd5 = getUploadFileMd5();

		// A missing file name, a length of zero or less, or a null MD5 ends the upload with error
		// set and no request sent.
		if (getUploadFilename() == null || fileLength <= 0 || fileMd5 == null) {
			this.error = new Exception("Error");

			return null;
		} else {

			// The same content keeps the same session id across attempts, so the server can match
			// a resumed range to the earlier one.
			sessionid = getFileUuid(fileMd5);

			TemporaryProgress lastProgress = progressMap.get(fileMd5);
			requestParamsBody = getRequestParamsBody(getGetParams());
			// Resume example: fileLength 1000, saved progress 400 from ten minutes ago, so
			// startIndex becomes 400 and 40 percent is reported. A saved size above fileLength
			// leaves startIndex at 0.
			startIndex = 0;
			//如果此文件的上一次上传距今未超过一个小时，并且上次上传的长度没有超过这次上传的文件长度，就从上次的进度继续上传。
			if(lastProgress != null && (System.currentTimeMillis() - lastProgress.lastTime) < EXPIRE_TIME_PROGRESS ){
				long lastUploadSize = lastProgress.progress;
				if(lastUploadSize <= fileLength) {
					startIndex = lastUploadSize;
				}
				// fileLength is above zero here because of the check above, so this division is
				// safe from zero.
				SendProgressToHandler((int) (lastUploadSize * 100 / fileLength), (int)fileLength);
			}
			//上传环节包括：停止和继续这两种状态的重连次数都为0
			reconnectTimes = 0;

			computedSplitSizeByNetwork(fileLength);

			return doUpload();
		}
	}


	//准备上传或继续上传文件
	public String doUpload() {
		while(doOkHttpUpload()){};
		
		// After the loop, responseValue holds the last 200/201 or 400 body, or stays as it was if
		// no such body was read; getResponseData turns it into the result URL or sets error.
		String returnUrl = getResponseData(responseValue);
		cacheFile(returnUrl);
		
		return returnUrl;
	}

	private boolean doOkHttpUpload() {
		Response response = null;
		try {
			// Cleared on every pass so an error from an earlier retried attempt does not outlive a
			// later success.
			error = null;
			isNeedRestart = false;
			String requestUrl = getUrl();

			long endIndex = getEndIndex(startIndex, fileLength);

			// Stored before sending, so the saved offset is where this attempt starts, not bytes
			// the server confirmed.
			TemporaryProgress progress = new TemporaryProgress(startIndex,
					System.currentTimeMillis());
			progressMap.put(fileMd5, progress);

			String getUrl = getRequestUrl(requestUrl);

			writeLog(requestUrl + " startIndex " + startIndex
					+ " X-Content-Range bytes " + startIndex + "-" + endIndex
					+ "/" + fileLength);

			RequestBody body = createProgressRequestBody(
					startIndex, endIndex);

			Request request = addHeaders(startIndex,
					endIndex, sessionid, fileLength).url(getUrl).post(body)
					.build();

			// The client is built once per instance and reused by every pass of the loop.
			creatOkHttpClient();

			okHttpClientCall = client.newCall(request);
			response = okHttpClientCall.execute();
			responseStatus = response.code();
			writeLog("responseStatus: " + responseStatus);
			
			if (isUploadCuccess(responseStatus)) {
				reconnectTimes = 0;
				responseValue = response.body().string();
				Log.d("test","responseValue" + responseValue);

				// Reaching the last byte ends the loop; the map entry is set to null so the next
				// upload of this MD5 finds nothing to resume.
				if (endIndex >= fileLength - 1) {
					progressMap.put(fileMd5, null);//上传完成要把此上传的文件进度清空
					SendProgressToHandler(100, (int) uploadTotalSize);
					return false;
				} else {
					ProgressResponse progressResponse = new ProgressResponse();
					progressResponse.setResponse(responseValue);
					// The server may reply "a-b/c"; the next range starts after b. Example:
					// "0-524287/1000000" gives startIndex 524288. Otherwise it starts after this
					// request's endIndex.
					if(progressResponse.received >= 0){
						startIndex = progressResponse.received + 1;
					}else{
						startIndex = endIndex + 1;
					}

					return true;
				}
			} else if(responseStatus == 400)  {
				try {
					responseValue = response.body().string();
				} catch (Exception ex) {
					LogUtils.e(ex);
				}
				this.error = new Exception("HTTP:" + responseStatus);

				return false;
			} else if( reconnectTimes <= 2) {
				writeLog("retry:" + responseStatus + "\n" + getResponseHeader(response));
				response.close();
				error = null;
				reconnectTimes++;
				Thread.sleep(1 * 1000);
				if(responseStatus == 500) {
					startIndex = 0;
				}
				return true;
			} else {
				response.close();
				if( reconnectTimes > 2) {
					reconnectTimes = 0;
					this.error = new Exception("HTTP:" + responseStatus);

					return false;
				}
				writeLog("retry:" + responseStatus + "\n" + getResponseHeader(response));
				this.error = new Exception("HTTP:" + responseStatus);

				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();

			// Network failures and the cancel from forceToRestart or cancelOperation all arrive
			// here.
			return uploadException(e);
		}
	}

	/**
	 * The stored UUID is joined with the file path and hashed, so the same content at two paths
	 * gives two session ids; a null key gives null.
	 */
	private String getFileUuid(String key) {
		String ret = null;
		if(key != null){
			String temp = uuidMap.get(key);
			if(temp == null){
				ret = UUID.randomUUID().toString();
				uuidMap.put(key, ret);
			}else{
				ret = temp;
			}
			ret = TimeUtils.ContentConverter.md52(ret + getFilePath());
		}

		return ret;
	}

	private String getUploadTypeString() {
		return "photo";
	}

	/**
	 * Writes the raw bytes from startIndex to endIndex inclusive, with no multipart framing around
	 * them; the length reported matches that count.
	 */
	public RequestBody createProgressRequestBody(final long startIndex, final long endIndex) {
		final long outputLength = getOutputLength(endIndex - startIndex + 1);
		final MediaType mediaType = MediaType.parse("multipart/form-data");

		return new RequestBody() {
			@Override
			public MediaType contentType() {
				return mediaType;
			}

			@Override
			public long contentLength() {
				return outputLength;
			}

			@Override
			public void writeTo(BufferedSink sink) throws IOException {
				FileInputStream inputStream = null;
				try {
					File file = new File(getUploadFilename());
					uploadTotalSize = file.length();
					inputStream = new FileInputStream(file);
					byte[] buffer = new byte[2048];
					// position starts at the number of bytes skip() actually passed over.
					long position = inputStream.skip(startIndex);
					do {
						int read = inputStream.read(buffer);
						if (read <= 0) {
							break;
						}
						//只写到本分片的结束位置
						if (read + position > endIndex + 1) {
							read = (int) (endIndex - position + 1);
						}
						if (read <= 0) {
							break;
						}
						sink.write(buffer, 0, read);
						position += read;
						// Percent is over the whole file length, not this range, so a resumed
						// upload's progress keeps rising from its saved point.
						SendProgressToHandler((int) (100 * position / uploadTotalSize), (int) position);
					} while (position <= endIndex);
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
					throw e instanceof IOException ? (IOException) e : new IOException(e);
				} finally {
					if (inputStream != null) {
						inputStream.close();
					}
				}
			}
		};
	}

	/**
	 * Only "time" is put in, holding the current milliseconds.
	 */
	private Map<String, String> getGetParams() {
		Map<String, String> getParams = new HashMap<String, String>();
		@SuppressWarnings("rawtypes")
		Map setParams = new HashMap();

		try {
			getParams.put("time", String.valueOf(System.currentTimeMillis()));
		} catch (Exception e) {
			LogUtils.d("The error is set params for upload file.");
		}

		return getParams;
	}

	/**
	 * Returns fileLength - 1 for any input, since fileLength - 1 and fileLength - 2 are never
	 * equal, so every request runs from startIndex to the file's last byte.
	 */
	private long getEndIndex(long startIndex, long fileLength) {
		long endIndex = fileLength - 1;

		if (endIndex == fileLength - 2) {
			if (startIndex < endIndex) {
				endIndex = fileLength - 3;
			}
		}
		return endIndex;
	}

	/**
	 * Records the current network type and waits one second when connected, then returns true only
	 * if forceToRestart asked for a restart.
	 */
	public boolean uploadException(Exception e) {
		try {
			writeLog("error: " + TimeUtils.stackTraceToString(e));

			if ((curNetworkType = NetworkMonitor.getInstance().getNetworkStatus()) != NetworkStatus.NOT_CONNECTED) {
				Thread.sleep(1 * 1000);
			}
		} catch (Exception e1) {
			writeLog("sleepError: " + TimeUtils.stackTraceToString(e1));
		}
		if (isNeedRestart) {
			//需要重新开始时继续上传循环
			return true;
		} else {
			// An exception with no message is wrapped in one carrying its toString(), so error
			// always has readable text.
			if (e.getMessage() == null) {
				this.error = new Exception(e.toString());
			} else {
				this.error = e;
			}

			return false;
		}
	}

	/**
	 * Nothing is written to the stream, so its size is 0 and the result equals contentLength;
	 * range 0 to 1499 gives 1500.
	 */
	private long getOutputLength(long contentLength) {
		ByteArrayOutputStream bOutStream = new ByteArrayOutputStream();
		DataOutputStream outStream = new DataOutputStream(bOutStream);

		try {
			outStream.flush();
			outStream.close();
		} catch (Exception e) {
			this.error = e;
			LogUtils.e(e);
		}
		return contentLength + bOutStream.size();
	}

	private boolean isUploadCuccess(int responseStatus) {
		if (responseStatus == 200 || responseStatus == 201) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Formats every header as "name : value" lines for the retry log.
	 */
	private String getResponseHeader(Response response) {
		if (response == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();

		final Headers headers = response.headers();

		int count = headers.size();
		for (int i = 0; i < count; i++) {
			sb.append(headers.name(i));
			sb.append(" : ");
			sb.append(headers.value(i));
			sb.append("\n");
		}
		return sb.toString();
	}

	/**
	 * Returns requestUrl unchanged in all cases.
	 */
	private String getRequestUrl(String requestUrl) {
		String resultUrl = requestUrl;
		if (!StringUtils.isEmptyCharSequence(requestParamsBody)) {
			StringUtils.isEmptyCharSequence(requestUrl);
		}

		return resultUrl;
	}

	/**
	 * Joins the entries as key=value pairs with "&", values URL-encoded as UTF-8; with
	 * getGetParams this gives "time=" and the milliseconds.
	 */
	private String getRequestParamsBody(Map<String, String> getParams) {
		String resultParamsBody = "";
		int count = 0;
		for (String key : getParams.keySet()) {
			if (count == 0) {
				try {
					resultParamsBody = key + "="
							+ URLEncoder.encode(getParams.get(key) + "", "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				try {
					resultParamsBody += "&"
							+ key
							+ "="
							+ URLEncoder.encode(getParams.get(key) + "",
									"utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			count++;
		}

		if (resultParamsBody.length() == 0) {
			resultParamsBody = "";
		}
		return resultParamsBody;
	}

	/**
	 * X-Content-Range is only added when fileLength is over 1, so a one-byte file is sent with no
	 * range header.
	 */
	protected Request.Builder addHeaders(long startIndex, long endIndex,
			String fileUUID, long fileLength) {

		String guid = TimeUtils.randomUuid();
		Request.Builder addHeaders = new Request.Builder()
				.addHeader("content", "application/json")
				.addHeader("UUID", guid)
				.addHeader("Timestamp", System.currentTimeMillis() + "")
				.addHeader("Version", TimeUtils.getAppVersionName())
				.addHeader("Device-Type",  (AppUiUtils.isTablet()? DeviceType.ANDROID_PAD.getValue() : DeviceType.ANDROID.getValue())+"")
				.addHeader("Device-Model", android.os.Build.MODEL)
				.addHeader("OS-Version", android.os.Build.VERSION.RELEASE)
				.addHeader("MachineId", AndroidDeviceUuidGenerator.get().getDeviceUuid())
				.addHeader("Signature", getSignature(guid))
				.addHeader("Authorization", MindMe.get().getAuthorization())
				.addHeader("Region", TimeZone.getDefault().getID())
				.addHeader("X-ID", getX_id())
				.addHeader("Sheet-Id",getSheetId())
				.addHeader("Language", Locale.getDefault().toLanguageTag());

		if (fileLength > 1) {
			addHeaders.addHeader("X-Content-Range", "bytes "
					+ startIndex + "-" + endIndex + "/"
					+ fileLength);
		}
		if(uploadType != UploadType.UNKNOWN) {
			addHeaders.addHeader("X-Type", uploadType.getValue());
		}

		return addHeaders;
	}

	/**
	 * The signature is the MD5 of the per-request UUID joined with a fixed suffix, so it changes
	 * with every request.
	 */
	protected String getSignature(String guid) {
		return TimeUtils.md5Hash(guid + "SIGNATURE_SALT");
	}

	/**
	 * On failure the MD5 gets a fresh UUID, so the next attempt uses a new session id. On success
	 * the file is copied into the HTTP cache under the MD5 of the returned URL.
	 */
	public void cacheFile( String returnUrl) {
		if(returnUrl == null){
			String uuid = UUID.randomUUID().toString();
			writeLog(fileMd5 + "\nuuid:" + uuid + " uploadmd5");
			uuidMap.put(fileMd5, uuid);
		}

		if (returnUrl != null
				&& !StringUtils.isEmptyCharSequence(returnUrl)) {
			String cacheKey = TimeUtils.md5Hash(returnUrl);
			String cachePath = CacheFileManager.get()
					.getHttpCachPath(cacheKey, true);
			CacheFileManager.get().copyFile(getUploadFilename(), cachePath);
		}
	}

	/**
	 * A null body is reported as a timeout. A missing "code" counts as 0, which means success, and
	 * the value under getResultDataUrlKey() is returned. A nonzero code sets error and returns
	 * null. A JSONException sets error too, unless one is already set, and returns null.
	 */
	protected String getResponseData(String urlPath) {
		writeLog("response data: " + urlPath);
		if (urlPath == null) {
			this.error = new Exception("网络超时");
			return null;
		} else {
			JsonObject valueObj = JSONUtil.createJsonObject();

			try {
				valueObj = JSONUtil.createJsonObject(urlPath);
			} catch (Exception e) {
				LogUtils.e(e);
			}
			if (valueObj == null) {
				this.error = new Exception("parse error:" + urlPath);
				return null;
			} else {
				String returnUrlKey = getResultDataUrlKey();

				try {
					resultcode = valueObj.has(KEY_RESULTCODE) ? Integer.parseInt(valueObj.getString(KEY_RESULTCODE)) : 0;

					if (resultcode == 0) {
						return valueObj.getString(returnUrlKey);
					} else {
						this.error = new Exception("上传文件失败:" + resultcode);
						return null;
					}
				} catch (JSONException e) {
					LogUtils.e(e);
					if (error == null) {
						error = new Exception("parse error:" + urlPath);
					}
					return null;
				}
			}
		}

	}

	@Override
	public String getUrl() {
		return HttpServerConfig.getUploadUrl();
	}

	public void setResultDataUrlKey(String resultDataUrlKey) {
		this.resultDataUrlKey = resultDataUrlKey;
	}

	/**
	 * Returns the fixed key "imageUrl" whatever setResultDataUrlKey stored.
	 */
	public String getResultDataUrlKey() {
		return "imageUrl";
	}

	@Override
	void forceToRestart() {
		isNeedRestart = true;
		if (okHttpClientCall != null) {
			try {
				okHttpClientCall.cancel();
			} catch (Exception e) {
				LogUtils.e(e);
			}
		}
	}

	/**
	 * Marks the operation cancelled, stops the request and interrupts the thread, keeps any
	 * earlier error, then tells the handler with WHAT_CANCEL.
	 */
	public void cancelOperation() {
		isCancelled = true;
		if (okHttpClientCall != null) {
			try {
				okHttpClientCall.cancel();
			} catch (Exception e) {
				LogUtils.e(e);
			}
		}
		if (m_currentThread != null) {
			m_currentThread.interrupt();
		}
		if (error == null) {
			error = new Exception("上传取消");
		}
		send_message(handler, null, WHAT_CANCEL);
	}

	/**
	 * Derived from the shared OkHttpClientManager client, with connect, write and read timeouts of
	 * 20 seconds each.
	 */
	public void creatOkHttpClient() {
		if (null == client) {
			client = OkHttpClientManager.okHttpClient
					.newBuilder()
					.connectTimeout(
							20000L,
							TimeUnit.MILLISECONDS)
					.writeTimeout(
							20000L,
							TimeUnit.MILLISECONDS)
					.readTimeout(
							20000L,
							TimeUnit.MILLISECONDS).build();
		}

	}

	/**
	 * Reads the server's range reply; only received is filled here, the other fields are left at
	 * their defaults.
	 */
	static class ProgressResponse {
		static final String KEY_RECEIVED = "received";
		static final String KEY_TOTALSIZE = "size";
		static final String KEY_STATE = "state";
		static final String KEY_STATUS = "status";

		long received;
		long totalSize;
		ProgressState state;
		String status;

		void setResponse( String respose) {
			if (respose == null) {
				received = -1;
				return;
			}
			// The whole body must match digits-dash-digits-slash-digits; received is the number
			// between "-" and "/", or -1 if the body is null or does not match.
			String reg = "[0-9]*-[0-9]*/[0-9]*";

			Pattern pattern = Pattern.compile(reg);
			Matcher matcher = pattern.matcher(respose);
			if (matcher.matches()) {
				int leftStart = respose.indexOf("-");
				int rightStart = respose.indexOf("/");

				if (leftStart >= 0 && rightStart >= 0) {
					String lString = respose.substring(leftStart + 1,
							rightStart);
					received = StringUtils.toLong(lString);
				}else{
					received = -1;
				}
			} else {
				received = -1;
			}
		}
	}
}
