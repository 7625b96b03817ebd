/*
 * Wires a list row's voice area to playback of an order entry's audio. init uses
 * VoiceStatus.getCodeInOrder to decide whether the row is clickable, and only code 1 attaches a
 * ContentOnClickListener. That listener resolves the local file path once, when it is built. Each
 * click then starts OrderMediaPlayer with a fresh OrderVoiceAniHandler over the same entry, list
 * and adapter, so the playing icon follows the player.
 */
package com.weltaren.android.utt.ui.questionscircle.voiceutil;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.weltaren.android.utt.inter.BaseListener;
import com.weltaren.android.utt.ui.aboutclass.bean.GetOrderBean;
import com.weltaren.android.utt.utils.media.OrderMediaPlayer;
import com.weltaren.android.utt.utils.strong.Download;

import java.util.List;

public class OrderVoiceClick {

    private Context ctx;
    private GetOrderBean entity;
    private View content;

    private List<GetOrderBean> coll;
    private BaseAdapter adapter;

    public OrderVoiceClick(Context ctx, GetOrderBean entity, View content, List<GetOrderBean> coll, BaseAdapter adapter) {
        this.ctx = ctx;
        this.entity = entity;
        this.content = content;
        this.coll = coll;
        this.adapter = adapter;
    }

    /**
     * Call once per bind; any code other than 1 leaves the row unclickable and attaches no
     * listener.
     */
    public void init() {
        int status = VoiceStatus.getCodeInOrder(entity);
        if (content != null) {
            switch (status) {
                case 1:
                    content.setClickable(true);
                    content.setOnClickListener(new ContentOnClickListener(ctx, entity, coll, adapter));
                    break;
                default:
                    content.setClickable(false);
                    break;
            }
        }
    }

    class ContentOnClickListener implements View.OnClickListener {

        private Context ctx;
        private GetOrderBean msgEntity;
        private BaseAdapter adapter;
        private List<GetOrderBean> coll;
        private int position;

        private String localPath;
        private String url;

        public ContentOnClickListener(Context ctx, GetOrderBean msgEntity, List<GetOrderBean> coll, BaseAdapter adapter) {
            this.ctx = ctx;
            this.msgEntity = msgEntity;
            this.adapter = adapter;
            this.coll = coll;

            try {
                // Type code 2 is the same one VoiceDownload passes to Download. If this throws,
                // localPath stays null, and that null is what onClick later hands to playRecord.
                localPath = Download.getLocalPath(2, msgEntity.getVideoUrl());
                position = coll.indexOf(msgEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            // The BaseListener callbacks are empty, so the only visible reaction to playback comes
            // through the handler passed here.
            OrderMediaPlayer.getInstance().playRecord(ctx, localPath, new OrderVoiceAniHandler(msgEntity, coll, adapter),
                    new BaseListener() {
						
						@Override
						public void onFinished() {
						}
						
						@Override
						public void onFail() {
						}
					});
        }
    }
}
