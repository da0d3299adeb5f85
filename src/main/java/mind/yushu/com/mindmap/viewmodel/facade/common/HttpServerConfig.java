/*
 * Picks the server addresses the app uses. Every getter first checks the SERVER_ROOT_PROPERTY
 * system property; when it is set, the getter returns that root plus its path suffix whatever the
 * environment. Otherwise it switches on Config.networkEnvironment, with explicit DEVELOPMENT and
 * TEST cases and a default branch that covers every other environment value. Upload, OCR and
 * resource getters use API-style hosts, while message, share, group, coupon, fcode and c/ prefixes
 * use web-facing hosts.
 */
package mind.yushu.com.mindmap.viewmodel.facade.common;

import mind.yushu.com.mindmap.core.calcule.Config;

/**
 * Http server config
 */
public class HttpServerConfig {
	/**
	 * Setting (system property) that points every address (API, upload, resource and web) at a server
	 * on this machine, e.g. "http://127.0.0.1:12300/"; unset, the environment's hosts below are used.
	 */
	public static final String SERVER_ROOT_PROPERTY = "mindmap.server.root";

	/**
	 * Nothing is cached: System.getProperty is queried on every call, so setting or clearing the
	 * property changes the result of the next lookup. It returns null when unset.
	 */
	private static String localRoot() {
		return System.getProperty(SERVER_ROOT_PROPERTY);
	}

	/**
	 * @return server API root
	 */
	public static String getServerApi() {
		// With the property set, the root comes back verbatim, so the API, message and resource
		// roots all become the same string.
		if (localRoot() != null) return localRoot();
		// The default branch covers every environment not named in a case, including production.
		switch (Config.networkEnvironment) {
		case TEST:
			return "https://api-test.mapapp.example/";
		case DEVELOPMENT:
			return "http://192.168.3.4:12300/";
		default:
			return "https://api.mapapp.example/";
		}
	}

	/**
	 * Returns the web host's root rather than the API root in DEVELOPMENT, TEST and default alike.
	 */
	public static String getMessageUrl() {
		if (localRoot() != null) return localRoot();
		switch (Config.networkEnvironment) {
		case DEVELOPMENT:
			return "http://192.168.3.4:8080/";
		case TEST:
			return "https://web-test.mapapp.example/";
		default:
			return "https://web.mapapp.example/";
		}
	}
	public static String getUploadUrl() {
		// Suffixes are appended with no separator. A root ending in '/' plus
		// 'mindmap/upload-image' gives a proper path, but a root without the trailing slash runs
		// its last segment straight into 'mindmap'. The same holds for every getter below that
		// appends a suffix.
		if (localRoot() != null) return localRoot() + "mindmap/upload-image";
		switch (Config.networkEnvironment) {
			case DEVELOPMENT:
				return "http://192.168.3.4:12300/mindmap/upload-image";
			case TEST:
				return "https://api-test.mapapp.example/mindmap/upload-image";
			default:
				return "https://api.mapapp.example/mindmap/upload-image";
		}
	}
	/**
	 * Returns the same attachment endpoint as getUploadMindmapAttachment in every branch, so video
	 * uploads share the generic attachment path.
	 */
	public static String getUploadVideoUrl() {
		if (localRoot() != null) return localRoot() + "mindmap/upload-attachment";
		switch (Config.networkEnvironment) {
			case DEVELOPMENT:
				return "http://192.168.3.4:12300/mindmap/upload-attachment";
			case TEST:
				return "https://api-test.mapapp.example/mindmap/upload-attachment";
			default:
				return "https://api.mapapp.example/mindmap/upload-attachment";
		}
	}

	/**
	 * Audio uploads get their own endpoint on the API host, unlike video.
	 */
	public static String getUploadAudioUrl() {
		if (localRoot() != null) return localRoot() + "mindmap/upload-audio";
		switch (Config.networkEnvironment) {
			case DEVELOPMENT:
				return "http://192.168.3.4:12300/mindmap/upload-audio";
			case TEST:
				return "https://api-test.mapapp.example/mindmap/upload-audio";
			default:
				return "https://api.mapapp.example/mindmap/upload-audio";
		}
	}

	/**
	 * Group file uploads sit under 'group/' rather than 'mindmap/' on the API host.
	 */
	public static String getUploadShareGroupMeans(){
		if (localRoot() != null) return localRoot() + "group/upload-gfile";
		switch (Config.networkEnvironment) {
			case DEVELOPMENT:
				return "http://192.168.3.4:12300/group/upload-gfile";
			case TEST:
				return "https://api-test.mapapp.example/group/upload-gfile";
			default:
				return "https://api.mapapp.example/group/upload-gfile";
		}
	}
	/**
	 * The default branch here uses a different production host from the one getCrispsUrlPrefix and
	 * getShareUrl return, and getCouponUrlPrefix does the same.
	 */
	public static String getFcodeUrlPrefix(){
		if (localRoot() != null) return localRoot() + "fcode/";
		switch (Config.networkEnvironment){
			case DEVELOPMENT:
				return "http://192.168.3.4:8080/fcode/";
			case TEST:
				return "https://web-test.mapapp.example/fcode/";
			default:
				return "https://www.mapapp.example/fcode/";
		}
	}
	public static String getCrispsUrlPrefix(){
		if (localRoot() != null) return localRoot() + "c/";
		switch (Config.networkEnvironment){
			case DEVELOPMENT:
				return "http://192.168.3.4:8080/c/";
			case TEST:
				return "https://web-test.mapapp.example/c/";
			default:
				return "https://web.mapapp.example/c/";
		}
	}
	public static String getCouponUrlPrefix(){
		if (localRoot() != null) return localRoot() + "coupon/";
		switch (Config.networkEnvironment) {
			case DEVELOPMENT:
				return "http://192.168.3.4:8080/coupon/";
			case TEST:
				return "https://web-test.mapapp.example/coupon/";
			default:
				return "https://www.mapapp.example/coupon/";
		}
	}

	/**
	 * Identical in every branch to getUploadVideoUrl.
	 */
	public static String getUploadMindmapAttachment(){
		if (localRoot() != null) return localRoot() + "mindmap/upload-attachment";
		switch (Config.networkEnvironment) {
			case DEVELOPMENT:
				return "http://192.168.3.4:12300/mindmap/upload-attachment";
			case TEST:
				return "https://api-test.mapapp.example/mindmap/upload-attachment";
			default:
				return "https://api.mapapp.example/mindmap/upload-attachment";
		}
	}
	public static String getOcrScanApi(){
		if (localRoot() != null) return localRoot() + "mindmap/ocr-scan";
		switch (Config.networkEnvironment) {
			case DEVELOPMENT:
				return "http://192.168.3.4:12300/mindmap/ocr-scan";
			case TEST:
				return "https://api-test.mapapp.example/mindmap/ocr-scan";
			default:
				return "https://api.mapapp.example/mindmap/ocr-scan";
		}
	}

	public static String getLoginCodePrefix(){
		if (localRoot() != null) return localRoot().replaceFirst("^https?", "ysmind") + "redirect/qrcode-login/";
		switch (Config.networkEnvironment) {
			case TEST:
				return "ysmind://web-test.mapapp.example/redirect/qrcode-login/";
			case DEVELOPMENT:
				return "ysmind://192.168.3.4:8081/redirect/qrcode-login/";
			default:
				return "ysmind://www.mapapp.example/redirect/qrcode-login/";
		}
	}

	/**
	 * Matches getServerApi's result in DEVELOPMENT and when the property is set, but has its own
	 * hosts in TEST and default.
	 */
	public static String getResourceDownloadRoot(){
		if (localRoot() != null) return localRoot();
		switch (Config.networkEnvironment){
			case TEST:
				return "http://r-test.mapapp.example/";
			case DEVELOPMENT:
				return "http://192.168.3.4:12300/";
			default:
				return "https://r.mapapp.example/";
		}
	}

	/**
	 * Share-link prefix on the web host. getShareGroupShareQrCodeUrl below has the same shape with
	 * 'g/' in place of 's/'.
	 */
	public static String getShareUrl(){
		if (localRoot() != null) return localRoot() + "s/";
		switch (Config.networkEnvironment){
			case TEST:
				return "https://web-test.mapapp.example/s/";
			case DEVELOPMENT:
				return "http://192.168.3.4:8080/s/";
			default:
				return "https://web.mapapp.example/s/";
		}
	}

	public static String getShareGroupShareQrCodeUrl(){
		if (localRoot() != null) return localRoot() + "g/";
		switch (Config.networkEnvironment){
			case TEST:
				return "https://web-test.mapapp.example/g/";
			case DEVELOPMENT:
				return "http://192.168.3.4:8080/g/";
			default:
				return "https://web.mapapp.example/g/";
		}
	}
}
