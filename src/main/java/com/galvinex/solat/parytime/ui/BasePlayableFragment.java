package com.galvinex.solat.parytime.ui;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import java.util.HashMap;

import com.danikula.videocache.HttpProxyCacheServer;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class BasePlayableFragment extends BaseSecondaryFragment {
    /**
     * Null until toggle is given a new url, and set back to null when the same url is toggled off.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Empty means nothing selected; calling toggle("") while nothing is selected takes the stop
     * branch and returns false.
     */
    private String url = "";

    public final MediaPlayer getMediaPlayer() {
       return this.mediaPlayer;
    }

    public final String getUrl() {
       return this.url;
    }

    @Override
    public void doDestroy() {
      super.doDestroy();
      isDestroyed = true;
      MediaPlayer player = this.mediaPlayer;
      if(player != null && player.isPlaying()) {
         player.stop();
      }

      MediaPlayer releasedPlayer = this.mediaPlayer;
      if(releasedPlayer != null) {
         releasedPlayer.release();
      }

   }

    /**
     * Calling with the current url stops and releases the player and returns false. Any other url
     * replaces playback and returns true. Sound starts only once async preparation finishes. Only a
     * playing player is stopped (stop throws on one that was never prepared); release ends any.
     */
    public final boolean toggle(String url) {
      Intrinsics.checkParameterIsNotNull(url, "url");
      boolean result;
      if(Intrinsics.areEqual(this.url, url)) {
          MediaPlayer player = this.mediaPlayer;
         if(player != null && player.isPlaying()) {
            player.stop();
         }

         MediaPlayer releasedPlayer = this.mediaPlayer;
         if(releasedPlayer != null) {
            releasedPlayer.release();
         }

         this.mediaPlayer = null;
         this.url = "";
         result = false;
      } else {
         // Stored before preparing so that a second call with this url stops it.
         this.url = url;
         MediaPlayer current = this.mediaPlayer;
         if(current != null) {
             MediaPlayer player = this.mediaPlayer;
            if(player == null) {
               Intrinsics.throwNpe();
            }

            if(player.isPlaying()) {
               player.stop();
            }
             player = this.mediaPlayer;
            if(player == null) {
               Intrinsics.throwNpe();
            }

            // The old player is released before prepare replaces the field with a new instance.
            player.release();
         }

         this.prepare(url);
         result = true;
      }

      return result;
   }

    private final void prepare(String url) {
      this.mediaPlayer = new MediaPlayer();
      MediaPlayer player = this.mediaPlayer;
      if(player == null) {
         Intrinsics.throwNpe();
      }

      player.setAudioStreamType(AudioManager.STREAM_MUSIC);
      player = this.mediaPlayer;
      if(player == null) {
         Intrinsics.throwNpe();
      }

      player.reset();

      try {
          String proxyUrl;
         // A case-sensitive prefix test, so https urls also match.
         if(StringsKt.startsWith(url, "http", false)) {
            // Each call creates a new proxy server; the player reads from the returned local url,
            // which passes the remote stream through the cache.
            proxyUrl = (new HttpProxyCacheServer(this.getContext())).getProxyUrl(url);
            player = this.mediaPlayer;
            if(player == null) {
               Intrinsics.throwNpe();
            }

            player.setDataSource(proxyUrl);
         } else if(StringsKt.startsWith(url, "assets://", false)) {
            Context context = this.getContext();
            Intrinsics.checkExpressionValueIsNotNull((Object)context, "context");
            AssetFileDescriptor afd = context.getAssets().openFd(StringsKt.replace(url, "assets://", "", false));
            player = this.mediaPlayer;
            if(player == null) {
               Intrinsics.throwNpe();
            }

            Intrinsics.checkExpressionValueIsNotNull((Object)afd, "afd");
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The descriptor may be closed right after setDataSource returns, because the player
            // keeps its own.
            afd.close();
         } else {
             player = this.mediaPlayer;
            if(player == null) {
               Intrinsics.throwNpe();
            }

            player.setDataSource(this.getContext(), Uri.parse(url));
         }
      } catch (Exception e) {
         // A source failure is only printed, and the code still goes on to prepareAsync below.
         e.printStackTrace();
      }

      try {
         player = this.mediaPlayer;
         if(player == null) {
            Intrinsics.throwNpe();
         }

         player.prepareAsync();
         player = this.mediaPlayer;
         if(player == null) {
            Intrinsics.throwNpe();
         }

         player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public final void onPrepared(MediaPlayer it) {
                // Starts whichever player the field holds when the callback runs, not the
                // parameter it.
                MediaPlayer preparedPlayer = BasePlayableFragment.this.getMediaPlayer();
               if(preparedPlayer == null) {
                  Intrinsics.throwNpe();
               }

               preparedPlayer.start();
            }
         });
      } catch (Exception e) {
         ;
      }

   }

    @Override
    public View findCachedView(int viewId) {
        // The map is created on first use. A miss searches the fragment's root view and stores the
        // result, including null. A stored null reads as a miss, so the lookup repeats. Returns
        // null without storing anything while there is no root view.
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

            View view = (View)this.viewCache.get(viewId);
         if(view == null) {
            View root = this.getView();
            if(root == null) {
               return null;
            }

            view = root.findViewById(viewId);
            viewCache.put(viewId, view);
         }

         return view;
    }

    @Override
    public void clearViewCache() {
        if(this.viewCache != null) {
            viewCache.clear();
        }

   }

    @Override
    public void onDestroyView() {
      super.onDestroyView();
      // Cleared so views from the destroyed layout are not returned after it is recreated.
      clearViewCache();
   }

    private HashMap viewCache;
}
