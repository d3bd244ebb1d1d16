/*
 * Links one channel to the RSDevice it belongs to and carries two channel numbers, each in its own
 * small holder, plus a PTZ flag. The holders are nested value classes, so callers read
 * getModel().getChannelNO() or getChannelApiInfo().getChannel(). Every value is set once in the
 * constructor and never changes.
 */
package com.dallatia.camviewplus.model.data;

/**
 * One channel of a camera: its number, its channel in the new API and whether it takes the new PTZ
 * command.
 */
public class RSChannel {
    private final RSDevice mDevice;
    private final ChannelModel model;
    private final ChannelApiInfo channelApiInfo;
    private final boolean newPtz;

    /**
     * channelNO and apiChannel are taken as separate arguments, so a channel may carry different
     * numbers for each.
     */
    public RSChannel(RSDevice device, int channelNO, int apiChannel, boolean newPtz) {
        this.mDevice = device;
        this.model = new ChannelModel(channelNO);
        this.channelApiInfo = new ChannelApiInfo(apiChannel);
        this.newPtz = newPtz;
    }

    public RSDevice getmDevice() {
        return mDevice;
    }

    public ChannelModel getModel() {
        return model;
    }

    public ChannelApiInfo getChannelApiInfo() {
        return channelApiInfo;
    }

    public boolean isNewPtz() {
        return newPtz;
    }

    public static class ChannelModel {
        private final int channelNO;

        public ChannelModel(int channelNO) {
            this.channelNO = channelNO;
        }

        public int getChannelNO() {
            return channelNO;
        }
    }

    public static class ChannelApiInfo {
        private final int channel;

        public ChannelApiInfo(int channel) {
            this.channel = channel;
        }

        public int getChannel() {
            return channel;
        }
    }
}
