/*
 * Stand-in for a networked speaker on the far side of the native link: plain state read from the speakers file
 * (system property "speakers.file", default stubs/speakers.json: a JSON array with one object a speaker, keys
 * as the fields below), and answers to the app's UIC / CPM commands built from that state, in the reply
 * document the app's parser reads. A state change is also sent unasked to user_identifier "public".
 * A command it does not know gets an "ng" reply and a log line. The phone's own media server (ShadowDMSInterface)
 * is in its DmsList while it runs, and its songs play by object id from the same content (ShadowLMCInterface).
 * Commands of further jobs are answered by the classes in COMMANDS, each keeping its own state (read from the
 * speaker's own object in the speakers file, json).
 */
package com.samsung.roomspeaker.stubs;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrerex.dms.LMCItem;
import com.ixrerex.dms.LMCObjectArray;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInSpeaker {
    private static final String TAG = "StandInSpeaker";
    private static final Pattern NAME = Pattern.compile("<name>(.*?)</name>");
    private static final Pattern PARAM = Pattern.compile(
            "<p\\s[^>]*?name=\"([^\"]*)\"[^>]*?val=\"([^\"]*)\"[^>]*>(?:<!\\[CDATA\\[(.*?)]]>)?");
    private static final Pattern ITEM = Pattern.compile("<item>(.*?)</item>");

    /** The commands of further jobs: a class each, asked in turn for a command that the switch does not know. */
    interface Commands {
        /** Acts on a command; returns the reply's method (events: the methods to send unasked), null if unknown. */
        String handle(StandInSpeaker s, boolean cpm, String cmd, Map<String, String> p, List<String> ids,
                List<String> events);

        /** The reply body of a method of its own, else null. */
        String body(StandInSpeaker s, String method, boolean cpm, Map<String, String> p);
    }

    /** A command refused: its reply (the method named) goes out "ng" with the message. */
    static class Ng extends RuntimeException {
        final String method;
        /** the reply's error code, and what it holds before it (e.g. the service's cpname, which the app filters on) */
        String code = "-1", head = "";

        Ng(String method, String message) {
            super(message);
            this.method = method;
        }

        Ng(String method, String code, String head, String message) {
            this(method, message);
            this.code = code;
            this.head = head;
        }
    }

    static final List<Commands> COMMANDS = Arrays.asList(
            new HiddenCommands(),
            new WebSignInCommands(),
            new AmazonCommands(),
            new ServiceListsCommands(),
            new ActivationCommands(),
            new MoreServiceCommands(),
            new SpeakerControlsCommands(),
            new HomeTheatreCommands(),
            new SpeakerOptionsCommands(),
            new PlayerCommands(),
            new SourceCommands(),
            new ServiceCommands(),
            new PhoneMusicCommands(),
            new SetupCommands(),
            new SettingsCommands()
    );

    /** The speakers on the network, by IP; replaced as a whole by load(). */
    static volatile Map<String, StandInSpeaker> all = new LinkedHashMap<>();

    String name, model, mac, btmac = "", ip;
    String function = "wifi", submode = "cp", connection = "", cp = "TuneIn";
    int volume = 10;
    String mute = "off";
    /** group name; grouptype M (main), S (sub) or N (single) */
    String group = "", grouptype = "N";
    String playstatus = "stop", repeat = "off", shuffle = "off";
    List<Track> tracks = new ArrayList<>();
    int track, playtime;
    /** service name -> signed in */
    Map<String, Boolean> services = new LinkedHashMap<>();
    /** udn, playertype, playbacktype, parentid and source of what it plays in wifi/dlna */
    String udn = "", playertype = "allshare", playbacktype = "", parentid = "", sourcename = "";
    String version = "T-WAM-1000.0", android = "0.0.00", buyer = "EN", wifi = "US";
    int kpi = 2, eqbass, eqtreble, eqbalance;
    String eqdrc = "off", locale = "en";
    /** what the app browses on this speaker: its own radio, TuneIn (SetSelectRadio), or a service (SetCpService) */
    String browsing = "TuneIn";
    transient volatile int slot = -1;
    transient long since = System.currentTimeMillis();
    /** This speaker's object in the speakers file, with the keys of the Commands classes. */
    transient JsonObject json = new JsonObject();

    static class Track {
        String title = "", artist = "", album = "", thumbnail = "", objectid = "";
        int length;
    }

    /** Reads the speakers file; a speaker already known by its IP keeps its state. Returns those gone from it. */
    static List<StandInSpeaker> load() {
        String file = System.getProperty("speakers.file", "stubs/speakers.json");
        List<StandInSpeaker> read = new ArrayList<>();
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            for (JsonElement e : JsonParser.parseReader(in).getAsJsonArray()) {
                StandInSpeaker s = new Gson().fromJson(e, StandInSpeaker.class);
                s.json = e.getAsJsonObject();
                read.add(s);
            }
        } catch (IOException e) {
            Log.w(TAG, "no speakers: " + e);
        }
        read = SetupCommands.network(read);
        Map<String, StandInSpeaker> old = all, now = new LinkedHashMap<>();
        for (StandInSpeaker s : read) {
            now.put(s.ip, old.containsKey(s.ip) ? old.get(s.ip) : s);
        }
        all = now;
        List<StandInSpeaker> gone = new ArrayList<>(old.values());
        gone.removeAll(now.values());
        return gone;
    }

    /** What each speaker is doing, a line each, as a person near it would tell: for the start's `speakers`. */
    public static String report() {
        StringBuilder sb = new StringBuilder();
        for (StandInSpeaker s : all.values()) {
            sb.append("== speaker ").append(s.name).append(" (").append(s.ip).append("): ").append(s.function)
                    .append('/').append(s.submode).append(' ').append(s.playstatus).append(" \"")
                    .append(s.current().title).append("\" volume ").append(s.volume).append(" mute ")
                    .append(s.mute).append(" locale ").append(s.locale).append('\n');
        }
        return sb.toString();
    }

    /** Runs on the native thread: one command from the app, as SendRoomSpeakerAction got it. */
    void handle(String uid, String command) {
        boolean cpm = command.startsWith("CPM");
        Matcher m = NAME.matcher(command);
        String cmd = m.find() ? m.group(1) : "";
        Map<String, String> p = new HashMap<>();
        List<String> ids = new ArrayList<>(); // the object ids, in order (a list of songs names one a song)
        for (m = PARAM.matcher(command); m.find(); ) {
            p.put(m.group(1), decode(m.group(3) != null ? m.group(3) : m.group(2)));
            p.merge(m.group(1) + "[]", p.get(m.group(1)), (all, next) -> all + "," + next); // repeated names in order
            if (m.group(1).equals("objectid")) {
                ids.add(p.get("objectid"));
            }
        }
        for (m = ITEM.matcher(command); m.find(); ) { // a dec_arr parameter's items (e.g. selectitemids), comma-joined
            p.merge("items", m.group(1), (a, b) -> a + "," + b);
        }
        String reply = cmd.replaceFirst("^(Get|Set)", "");
        List<String> events = new ArrayList<>();
        String err = null;
        Ng ng = new Ng(reply, null);
        try {
            switch ((cpm ? "CPM " : "UIC ") + cmd) {
                case "UIC GetFunc": reply = "CurrentFunc"; break;
                case "UIC SetFunc":
                    function = need(p, "function");
                    // back to Wi-Fi with no submode: the speaker's own radio (cp), as a speaker resumes its source
                    submode = p.containsKey("submode") ? p.get("submode") : function.equals("wifi") ? "cp" : "";
                    reply = "CurrentFunc";
                    events.add(reply);
                    break;
                case "UIC GetMainInfo": case "UIC GetSpkName": case "UIC GetGroupName": case "UIC GetSpeakerBuyer":
                case "UIC GetSpeakerWifiRegion": case "UIC GetMultiHopInfo": case "UIC GetDmsList":
                case "UIC GetEQMode": case "UIC GetSpeakerStatus":
                case "UIC GetValidAppVersion": case "UIC GetSoftwareVersion": case "UIC GetMusicInfo":
                case "UIC GetShuffleMode": case "UIC GetRepeatMode": case "UIC GetPlayStatus": case "CPM GetPlayStatus":
                case "CPM GetRadioInfo": case "CPM GetCpList": case "CPM GetCpInfo":
                    break;
                case "UIC GetKPI": reply = "KPIValue"; break;
                case "UIC SetKPI": kpi = Integer.parseInt(p.get("kpi")); reply = "KPIValue"; break;
                case "UIC GetVolume": reply = "VolumeLevel"; break;
                case "UIC SetVolume":
                    volume = Integer.parseInt(p.get("Volume"));
                    reply = "VolumeLevel";
                    events.add(reply);
                    if (volume > 0 && mute.equals("on")) { // a volume set unmutes the speaker
                        mute = "off";
                        events.add("MuteStatus");
                    }
                    break;
                case "UIC GetMute": reply = "MuteStatus"; break;
                case "UIC SetMute":
                    mute = need(p, "mute");
                    reply = "MuteStatus";
                    events.add(reply);
                    break;
                case "UIC SetSpeakerTime": case "UIC SetStartApp":
                    break; // clock and the app's media server: nothing here depends on them
                case "CPM SetLocale":
                    locale = need(p, "locale");
                    System.out.println("== " + name + " now speaks " + locale);
                    break;
                case "UIC GetCurrentPlayTime": reply = "MusicPlayTime"; break;
                case "UIC SetPlaybackControl": case "CPM SetPlaybackControl":
                    reply = "PlaybackStatus";
                    events.add(reply);
                    events.add(control(need(p, "playbackcontrol")));
                    break;
                case "UIC SetShuffleMode": shuffle = need(p, "shufflemode"); events.add(reply); break;
                case "UIC SetRepeatMode": repeat = need(p, "repeatmode"); events.add(reply); break;
                case "UIC SetTrickMode": case "CPM SetSkipCurrentTrack": case "CPM SetPreviousTrack":
                    skip(cpm, "next".equals(p.get("trickmode")) || cmd.equals("SetSkipCurrentTrack") ? 1 : -1);
                    reply = cpm ? "SkipInfo" : "MusicInfo";
                    events.add(cpm ? "RadioInfo" : "MusicInfo");
                    if (!cpm) {
                        events.add("SkipPlaybackEvent"); // the new song's time, from 0
                    }
                    break;
                case "UIC SetFolderPlaybackControl": case "UIC SetFolderPlaybackByArtistControl":
                case "UIC SetMultiPlaybackControl": case "UIC SetPlaylistPlaybackControl": case "UIC ScrollPlay":
                    play(cmd, p, ids);
                    reply = "MusicInfo";
                    events.add("CurrentFunc");
                    events.add(reply);
                    events.add("StartPlaybackEvent");
                    if (!cmd.equals("ScrollPlay")) {
                        events.add("QueueList"); // a new-type speaker sends its new queue unasked
                    }
                    events.add(function.equals("usb") ? "UsbPlaybackStatus" : "StartPlaybackEvent"); // USB: its own status
                    break;
                case "UIC SetQueuelist":
                    tracks = songs(ids);
                    track = Math.min(Integer.parseInt(need(p, "playindex")), Math.max(tracks.size() - 1, 0));
                    reply = "QueueList";
                    events.add("MusicInfo");
                    break;
                case "UIC GetCurrentPlaylist": reply = "PlayList"; break;
                case "UIC GetCurrentQueuelist": reply = "QueueList"; break;
                default:
                    reply = null;
                    for (int i = 0; reply == null && i < COMMANDS.size(); i++) {
                        reply = COMMANDS.get(i).handle(this, cpm, cmd, p, ids, events);
                    }
                    if (reply == null) {
                        throw new UnsupportedOperationException("unknown command");
                    }
            }
            if ((reply.equals("MusicInfo") || reply.equals("PlayList") || reply.equals("QueueList"))
                    && !submode.equals("dlna") && !function.equals("usb")
                    || reply.equals("RadioInfo") && !submode.equals("cp")) {
                err = "not playing in " + function + submode;
            } else if (reply.equals("CpInfo") && !services.containsKey(p.get("cpname"))) {
                err = "no service " + p.get("cpname");
            }
        } catch (RuntimeException e) {
            reply = e instanceof Ng ? ((Ng) e).method : reply;
            ng = e instanceof Ng ? (Ng) e : ng;
            err = e instanceof Ng ? e.getMessage() : e.toString(); // a refusal carries the service's own message
            reply = reply != null ? reply : cmd.replaceFirst("^(Get|Set)", ""); // an ng reply names its method too
        }
        if (err != null) {
            Log.w(TAG, ip + ": ng (" + err + "): " + command);
            events.clear();
        }
        send(cpm, uid, reply, err != null ? null : body(reply, cpm, p), err, ng);
        for (String event : events) {
            boolean cpmEvent = cpm && (event.equals("PlaybackStatus") || event.equals("RadioInfo"));
            send(cpmEvent, "public", event, body(event, cpmEvent, p), null);
        }
    }

    private String control(String control) {
        playtime = position();
        since = System.currentTimeMillis();
        switch (control) {
            case "play": case "resume": playstatus = "play"; return "StartPlaybackEvent";
            case "pause": playstatus = "pause"; return "PausePlaybackEvent";
            case "stop": playstatus = "stop"; playtime = 0; return "StopPlaybackEvent";
            default: throw new IllegalArgumentException("playbackcontrol " + control);
        }
    }

    /**
     * Plays songs of the phone's media server: the listed ones (playlist), those of a container (folder, by artist),
     * those in both containers (multi), or another of the queue (scroll); the play index picks the first, or for a
     * container the given object id.
     */
    private void play(String cmd, Map<String, String> p, List<String> ids) {
        boolean own = SourceCommands.serves(need(p, "device_udn")); // a DLNA server or USB stick of the catalogue
        if (!own && !p.get("device_udn").equals(ShadowDMSInterface.udn())) {
            throw new IllegalStateException("no media server " + p.get("device_udn"));
        }
        int index = Integer.parseInt(p.containsKey("playIndex") ? p.get("playIndex") : need(p, "playindex"));
        String parent = p.containsKey("parentid1") ? p.get("parentid1") : p.getOrDefault("parentid", "");
        if (!cmd.equals("ScrollPlay") && !cmd.equals("SetPlaylistPlaybackControl")) {
            String object = need(p, "objectid");
            ids = own ? SourceCommands.songsOf(p.get("device_udn"), parent)
                    : songsOf(parent, cmd.contains("ByArtist") ? "+upnp:artist" : "");
            if (cmd.equals("SetMultiPlaybackControl")) {
                ids.retainAll(own ? SourceCommands.songsOf(p.get("device_udn"), p.get("parentid2"))
                        : songsOf(p.get("parentid2"), ""));
            }
            index = ids.contains(object) ? ids.indexOf(object) : index;
        }
        List<Track> queue = cmd.equals("ScrollPlay") ? tracks : songs(ids);
        if (index < 0 || index >= queue.size()) {
            throw new IllegalArgumentException("no song " + index + " of " + queue.size());
        }
        if (!cmd.equals("ScrollPlay")) {
            tracks = queue;
            udn = p.get("device_udn");
            playertype = need(p, "playertype");
            sourcename = p.getOrDefault("sourcename", "");
            parentid = parent;
            playbacktype = cmd.equals("SetPlaylistPlaybackControl") ? "playlist"
                    : cmd.equals("SetMultiPlaybackControl") ? "multylist" : "folder";
        }
        function = SourceCommands.isUsb(p.get("device_udn")) ? "usb" : "wifi";
        submode = function.equals("usb") ? "" : "dlna";
        track = index;
        playstatus = "play";
        playtime = p.containsKey("playtime") ? Integer.parseInt(p.get("playtime")) : 0;
        since = System.currentTimeMillis();
    }

    /** The object ids of the songs in a container of the phone's media server. */
    private static List<String> songsOf(String container, String sort) {
        List<String> ids = new ArrayList<>();
        LMCObjectArray songs = container == null || container.isEmpty() ? null
                : ShadowLMCInterface.Browse(container, "", 0, 0, sort, "");
        for (int i = 0; songs != null && i < songs.getItemCount(); i++) {
            ids.add(songs.getItem(i).browseID);
        }
        return ids;
    }

    /** The songs of the phone's media server by object id, as this speaker's queue. */
    private static List<Track> songs(List<String> ids) {
        List<Track> songs = new ArrayList<>();
        for (String id : ids) {
            if (SourceCommands.track(id) != null) { // a song of a DLNA server or USB stick of the catalogue
                songs.add(SourceCommands.track(id));
                continue;
            }
            LMCItem song = ShadowLMCInterface.song(id);
            if (song == null) {
                throw new IllegalArgumentException("no song " + id);
            }
            Track t = new Track();
            t.title = song.title;
            t.artist = song.artist;
            t.album = song.album;
            t.length = (int) (song.duration / 1000);
            t.objectid = id;
            songs.add(t);
        }
        return songs;
    }

    private void skip(boolean cpm, int step) {
        if (tracks.isEmpty() || !submode.equals(cpm ? "cp" : "dlna")) {
            throw new IllegalStateException("nothing to skip in " + function + submode);
        }
        track = (track + step + tracks.size()) % tracks.size();
        playtime = 0;
        since = System.currentTimeMillis();
    }

    int position() {
        return playtime + (playstatus.equals("play") ? (int) ((System.currentTimeMillis() - since) / 1000) : 0);
    }

    Track current() {
        return tracks.isEmpty() ? new Track() : tracks.get(track);
    }

    StandInSpeaker main() {
        for (StandInSpeaker s : all.values()) {
            if (s.group.equals(group) && s.grouptype.equals("M")) {
                return s;
            }
        }
        return null;
    }

    /** The children of <response> for a reply or event method, from this speaker's state. */
    String body(String method, boolean cpm, Map<String, String> p) {
        Track t = current();
        String length = String.format("%d:%02d:%02d.000", t.length / 3600, t.length / 60 % 60, t.length % 60);
        StringBuilder b = new StringBuilder(cpm ? tag("cpname", cp) : "");
        switch (method) {
            case "MainInfo": {
                StandInSpeaker main = grouptype.equals("N") ? null : main();
                int members = 0;
                for (StandInSpeaker s : all.values()) {
                    members += !grouptype.equals("N") && s.group.equals(group) ? 1 : 0;
                }
                return tag("spkmacaddr", mac) + tag("spkmodelname", model) + tag("btmacaddr", btmac)
                        + tag("grouptype", grouptype) + tag("groupmainip", main == null ? "0.0.0.0" : main.ip)
                        + tag("groupmainmacaddr", main == null ? "" : main.mac)
                        + SpeakerControlsCommands.mainInfo(this)
                        + tag("groupspknum", Math.max(members, 1));
            }
            case "CurrentFunc":
                return tag("function", function) + tag("submode", submode) + tag("connection", connection);
            case "SpkName": return cdata("spkname", name);
            case "GroupName": return cdata("groupname", group);
            case "SpeakerBuyer": return tag("buyer", buyer);
            case "SpeakerWifiRegion": return tag("wifi", wifi);
            case "VolumeLevel": return tag("volume", volume);
            case "MuteStatus": return tag("mute", mute);
            case "KPIValue": return tag("kpi", kpi);
            case "ValidAppVersion": return tag("android", android);
            case "SoftwareVersion":
                return tag("version", version) + tag("displayversion", version.substring(version.lastIndexOf('-') + 1));
            case "MultiHopInfo": return tag("multihopcount", 0) + tag("multihoponoff", "off");
            case "DmsList": {
                Map<String, String> servers = SourceCommands.servers();
                if (ShadowDMSInterface.udn() != null) {
                    servers.put(ShadowDMSInterface.udn(), ShadowDMSInterface.friendlyName());
                }
                b.append(tag("listtotalcount", servers.size())).append(tag("liststartindex", 0))
                        .append(tag("listcount", servers.size())).append("<dmslist>");
                for (Map.Entry<String, String> d : servers.entrySet()) {
                    b.append("<dms device_id=\"").append(d.getKey()).append("\">").append(tag("dmsid", d.getKey()))
                            .append(cdata("dmsname", d.getValue())).append("</dms>");
                }
                return b.append("</dmslist>").toString();
            }
            case "EQMode":
                return tag("eqbass", eqbass) + tag("eqtreble", eqtreble) + tag("eqbalance", eqbalance)
                        + tag("eqdrc", eqdrc);
            case "SpeakerStatus": return tag("mode", "normal");
            case "PlayStatus": case "PlaybackStatus": return b.append(tag("playstatus", playstatus)).toString();
            case "ShuffleMode": return tag("shuffle", shuffle);
            case "RepeatMode": return tag("repeat", repeat);
            case "MusicPlayTime": return tag("playtime", position()) + tag("timelength", t.length); // seconds, as the players parse it
            case "StartPlaybackEvent": case "PausePlaybackEvent": case "StopPlaybackEvent":
                return tag("playtime", position());
            case "MusicInfo":
                return tag("device_udn", udn) + tag("playertype", playertype) + tag("playbacktype", playbacktype)
                        + cdata("sourcename", sourcename) + tag("parentid", parentid) + tag("playindex", track)
                        + tag("objectid", t.objectid) + cdata("title", t.title) + cdata("artist", t.artist) + cdata("album", t.album)
                        + tag("thumbnail", t.thumbnail) + tag("timelength", length) + tag("playtime", position())
                        + tag("seek", "enable") + tag("pause", "enable") + tag("playstatus", playstatus);
            case "PlayList": case "QueueList": {
                int start = Integer.parseInt(p.getOrDefault("liststartindex", "0"));
                int end = Math.min(tracks.size(), start + Integer.parseInt(p.getOrDefault("listcount", "360")));
                b.append(tag("playbacktype", playbacktype)).append(tag("listtotalcount", tracks.size()))
                        .append(tag("liststartindex", start)).append(tag("listcount", Math.max(end - start, 0)))
                        .append(tag("device_udn", udn)).append(tag("parentid", parentid)).append("<musiclist>");
                for (int i = start; i < end; i++) {
                    Track s = tracks.get(i);
                    b.append("<music object_id=\"").append(s.objectid).append("\">").append(tag("type", "AUDIO"))
                            .append(tag("playindex", i)).append(cdata("title", s.title))
                            .append(cdata("artist", s.artist)).append(cdata("album", s.album))
                            .append(tag("thumbnail", s.thumbnail)).append("</music>");
                }
                return b.append("</musiclist>").toString();
            }
            case "RadioInfo":
                return b.append(cdata("title", t.title)).append(cdata("artist", t.artist))
                        .append(cdata("album", t.album)).append(tag("thumbnail", t.thumbnail))
                        .append(tag("tracklength", t.length)).append(tag("playstatus", playstatus))
                        .append(SourceCommands.feedback(this)).append(TrackStatus.of(this)).toString();
            case "CpList": {
                b.setLength(0);
                Map<String, Boolean> cps = new LinkedHashMap<>(services);
                cps.remove("TuneIn"); // the speaker's own radio (SetSelectRadio), not a service of its CpList
                cps.remove(AmazonCommands.AMAZON); // its own commands too, and the app lists it itself
                b.append(tag("totallistcount", cps.size())).append(tag("startindex", 0))
                        .append(tag("listcount", cps.size())).append("<cplist>");
                int id = 0;
                for (Map.Entry<String, Boolean> s : cps.entrySet()) {
                    b.append("<cp>").append(tag("cpid", id++)).append(tag("cpname", s.getKey()))
                            .append(tag("signinstatus", s.getValue() ? 1 : 0)).append("</cp>");
                }
                return b.append("</cplist>").toString();
            }
            case "CpInfo":
                return tag("cpname", p.get("cpname")) + tag("signinstatus", services.get(p.get("cpname")) ? 1 : 0);
            default: // SpeakerTime, StartApp, Locale, SkipInfo: nothing but the header
                for (Commands c : COMMANDS) {
                    String own = c.body(this, method, cpm, p);
                    if (own != null) {
                        return b.append(own).toString();
                    }
                }
                return b.toString();
        }
    }

    void send(boolean cpm, String uid, String method, String body, String err) {
        send(cpm, uid, method, body, err, new Ng(method, err));
    }

    void send(boolean cpm, String uid, String method, String body, String err, Ng ng) {
        String root = cpm ? "CPM" : "UIC";
        String response = body == null
                ? "<response result=\"ng\">" + ng.head + tag(cpm ? "errcode" : "errCode", ng.code)
                + cdata("errmessage", err)
                : "<response result=\"ok\">" + body;
        if (slot >= 0) {
            ShadowTvRemoconApi.deliver(slot, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + root + ">"
                    + tag("method", method) + tag("version", cpm ? "0.1" : "1.0") + tag("speakerip", ip)
                    + tag("user_identifier", uid) + response + "</response></" + root + ">");
        }
    }

    static String need(Map<String, String> p, String key) {
        if (p.get(key) == null) {
            throw new IllegalArgumentException("no " + key);
        }
        return p.get(key);
    }

    static String tag(String tag, Object value) {
        return "<" + tag + ">" + value + "</" + tag + ">";
    }

    static String cdata(String tag, String value) {
        return "<" + tag + "><![CDATA[" + value + "]]></" + tag + ">";
    }

    /** Undoes the app's escaping of parameter values (Attr.prepareXmlValue / prepareCDataValue). */
    private static String decode(String v) {
        v = v.replace("%26amp;", "%26").replace("%26lt;", "%3C").replace("%26gt;", "%3E")
                .replace("%26apos;", "%27").replace("%26quot;", "%22");
        return Pattern.compile("%([0-9A-Fa-f]{2})").matcher(v)
                .replaceAll(r -> Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(r.group(1), 16))));
    }
}
