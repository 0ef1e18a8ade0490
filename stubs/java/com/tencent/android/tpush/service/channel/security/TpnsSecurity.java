// Stand-in for the XG push SDK's channel security (what ChannelTimer needs).
package com.tencent.android.tpush.service.channel.security;

public class TpnsSecurity {
}
