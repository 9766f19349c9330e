// Stand-in for the OpenVPN library's config parser (the library is not served).
package de.blinkt.openvpn.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the OpenVPN library's config parser: reads the remote, proto, auth-user-pass and cert lines
 * (other lines and inline blocks but a cert block are skipped); auth type 2 = certificate, 7 = user/password too.
 */
public class b_2 {
    public static class a_2 extends Exception {
        public a_2(String message) {
            super(message);
        }
    }

    private final List<String[]> remotes = new ArrayList<>();
    private boolean userPass;
    private String proto = "udp", cert;

    public void a(Reader reader) throws IOException, a_2 {
        BufferedReader in = new BufferedReader(reader);
        String line;
        while ((line = in.readLine()) != null) {
            // Arguments are split on whitespace alone, so quoted or backslash-escaped words are
            // not kept whole as in the library's parser; a <connection> block is skipped like any
            // other block, so remotes inside it are lost, while the library reads them as
            // connection entries.
            String[] words = line.trim().split("\\s+");
            if (words[0].startsWith("<") && !words[0].startsWith("</")) {
                String end = "</" + words[0].substring(1), block = "";
                while ((line = in.readLine()) != null && !line.trim().equals(end)) {
                    block += line + "\n";
                }
                if (words[0].equals("<cert>")) {
                    cert = block;
                }
            } else if (words[0].equals("remote")) {
                if (words.length < 2) {
                    throw new a_2("remote without a host");
                }
                remotes.add(words);
            } else if (words[0].equals("proto") && words.length > 1) {
                proto = words[1];
            } else if (words[0].equals("auth-user-pass")) {
                userPass = true;
            } else if (words[0].equals("cert") && words.length > 1) {
                cert = words[1];
            }
        }
        if (remotes.isEmpty()) {
            throw new a_2("no remote in the config");
        }
    }

    public de.blinkt.openvpn.b_2 a() throws a_2 {
        de.blinkt.openvpn.b_2 profile = new de.blinkt.openvpn.b_2(null);
        profile.Z = new c_2[remotes.size()];
        for (int i = 0; i < profile.Z.length; i++) {
            String[] words = remotes.get(i);
            profile.Z[i] = new c_2();
            profile.Z[i].a = words[1];
            profile.Z[i].b = words.length > 2 ? words[2] : "1194";
            profile.Z[i].c = (words.length > 3 ? words[3] : proto).startsWith("udp");
        }
        profile.ak = profile.Z[0].a;
        profile.al = profile.Z[0].b;
        profile.am = profile.Z[0].c;
        profile.d = userPass ? 7 : 2;
        profile.f = cert;
        return profile;
    }
}
