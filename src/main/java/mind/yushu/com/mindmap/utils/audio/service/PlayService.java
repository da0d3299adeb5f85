package mind.yushu.com.mindmap.utils.audio.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 播放服务: AudioPlayActivity binds it so playback of the shared AudioPlayer keeps a running
 * service while a player screen is open.
 */
public class PlayService extends Service {

    public class PlayServiceBinder extends Binder {
        public PlayService getService() {
            return PlayService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new PlayServiceBinder();
    }
}
