/*
 * check holds no logic and always reports false.
 */
package mind.yushu.com.mindmap.viewmodel.sync;

/**
 * 文件上传/下载任务
 * <p>
 */
class CheckMindDataUpload {

    public boolean check() {
        return false;
    }
}
