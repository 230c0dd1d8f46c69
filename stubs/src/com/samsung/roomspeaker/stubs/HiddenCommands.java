/*
 * Stand-in speaker's service menu (the app's hidden mode): buyer code, software-update server, shop mode, UART and
 * iPerf debug switches, BT DUT mode, factory reset and the multi-hop count; and the welcome sound that a speaker
 * plays as its demo (stopped from PlayDemoMusicActivity). Each speaker keeps its own settings, starting from its
 * buyer code in the speakers file; a factory reset puts them back.
 */
package com.samsung.roomspeaker.stubs;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class HiddenCommands implements StandInSpeaker.Commands {
    /** The buyer codes a speaker's firmware knows, in the order SetBuyer counts them. */
    static final List<String> BUYERS = Arrays.asList("EN", "JP", "KR", "PE", "PR", "RU", "SH", "SJ", "SQ", "TK", "UM",
            "XA", "XD", "XE", "XL", "XM", "XN", "XP", "XS", "XT", "XU", "XV", "XY", "XZ", "ZA", "ZB", "ZC", "ZD", "ZF",
            "ZK", "ZL", "ZN", "ZP", "ZS", "ZW", "ZX", "HC");
    static final List<String> SWU_SERVERS = Arrays.asList("live", "staging", "development");
    static final List<String> SHOP_MODES = Arrays.asList("off", "on");

    private static final Map<StandInSpeaker, int[]> STATE = new HashMap<>();
    private static final int SWU = 0, SHOP = 1, UART = 2, IPERF = 3, BTDUT = 4, DEMO_STOPPED = 5;

    private static int[] state(StandInSpeaker s) {
        synchronized (STATE) {
            return STATE.computeIfAbsent(s, k -> new int[6]);
        }
    }

    @Override
    public String handle(StandInSpeaker s, boolean cpm, String cmd, Map<String, String> p, List<String> ids,
            List<String> events) {
        int[] st = state(s);
        switch (cpm ? "" : cmd) {
            case "GetBuyer": return "AdjustBuyer";
            case "SetBuyer":
                s.buyer = BUYERS.get(Integer.parseInt(StandInSpeaker.need(p, "index")));
                return "AdjustBuyer";
            case "GetSwuServerType": return "SwuServerTypeList";
            case "SetSwuServerType":
                st[SWU] = index(p, SWU_SERVERS);
                return "SwuServerType";
            case "GetShopMode": return "GetShopMode";
            case "SetShopMode":
                st[SHOP] = index(p, SHOP_MODES);
                return "SetShopMode";
            case "GetUartOnOff": return "UartOnOff";
            case "SetUartOnOff":
                st[UART] = "on".equals(StandInSpeaker.need(p, "uart")) ? 1 : 0;
                return "UartOnOff";
            case "GetDebugMode": return "DebugModeStatus";
            case "SetDebugMode":
                st[IPERF] = Integer.parseInt(StandInSpeaker.need(p, "iPERF"));
                return "DebugModeStatus";
            case "SetBtDut":
                st[BTDUT] = 1;
                return "BtDut";
            case "GetMultiHopCount": return "MultiHopCount";
            case "SetPlayBackWelcomeAui":
                st[DEMO_STOPPED] = "stop".equals(StandInSpeaker.need(p, "playbackcontrol")) ? 1 : 0;
                return "PlayBackWelcomeAui";
            case "FactoryReset":
                Arrays.fill(st, 0);
                System.out.println("== " + s.name + " is reset to its factory settings");
                return "FactoryReset";
            default: return null;
        }
    }

    private static int index(Map<String, String> p, List<String> list) {
        int i = Integer.parseInt(StandInSpeaker.need(p, "index"));
        if (i < 0 || i >= list.size()) {
            throw new IllegalArgumentException("no index " + i);
        }
        return i;
    }

    @Override
    public String body(StandInSpeaker s, String method, boolean cpm, Map<String, String> p) {
        int[] st = state(s);
        switch (method) {
            case "AdjustBuyer":
                return StandInSpeaker.tag("buyerindex", BUYERS.indexOf(s.buyer)) + StandInSpeaker.tag("buyername", s.buyer);
            case "SwuServerTypeList": return list("swuserver", SWU_SERVERS, st[SWU]);
            case "SwuServerType": case "SetShopMode":
                return StandInSpeaker.tag("selectedindex", st[method.equals("SetShopMode") ? SHOP : SWU]);
            case "GetShopMode": return list("shopmode", SHOP_MODES, st[SHOP]);
            case "UartOnOff": return StandInSpeaker.tag("uart", st[UART] == 1 ? "on" : "off");
            case "DebugModeStatus": return StandInSpeaker.tag("iPERF", st[IPERF]);
            case "BtDut": return StandInSpeaker.tag("btdut", st[BTDUT] == 1 ? "on" : "off");
            case "MultiHopCount": return StandInSpeaker.tag("multihopcount", 0);
            case "PlayBackWelcomeAui": return StandInSpeaker.tag("playbackcontrol", st[DEMO_STOPPED] == 1 ? "stop" : "play");
            case "FactoryReset": return "";
            default: return null;
        }
    }

    /** A list reply: count, the selected index and the entries, e.g. swuserverlist/swuserver. */
    private static String list(String tag, List<String> names, int selected) {
        StringBuilder b = new StringBuilder(StandInSpeaker.tag("listcount", names.size()))
                .append(StandInSpeaker.tag("selectedindex", selected)).append('<').append(tag).append("list>");
        for (int i = 0; i < names.size(); i++) {
            b.append('<').append(tag).append(" index=\"").append(i).append("\">").append(StandInSpeaker.tag(tag + "index", i))
                    .append(StandInSpeaker.tag(tag + "name", names.get(i))).append("</").append(tag).append('>');
        }
        return b.append("</").append(tag).append("list>").toString();
    }
}
