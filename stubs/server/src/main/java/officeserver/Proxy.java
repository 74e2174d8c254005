// Office server stand-in (stubs/server; the README names it); the class comment below says what this part serves.
package officeserver;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The outside web services' hosts (the map web service restapi.amap.com, the wallet's hosts), reached
 * through the JVM's proxy settings (https.proxyHost / http.proxyHost = 127.0.0.1, port 8443): a
 * "CONNECT host:443" is relayed to an HTTPS server with the certificate the build makes (target/tls,
 * signed by the build's CA, which the JVM's trust store holds); a plain request in proxy form
 * ("POST http://host/path HTTP/1.1") goes to a plain server. Both serve the office routes by path.
 */
public class Proxy {

    private static ServerSocket socket;
    private static HttpServer plain;
    private static HttpsServer tls;
    private static KeyManagerFactory keys;

    public static void start(int port) throws Exception {
        String dir = System.getProperty("office.tls", "target/tls");
        char[] pass = "changeit".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(dir + "/server.p12")) {
            store.load(in, pass);
        }
        keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, pass);
        plain = serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        ServerSocket listening = socket;
        Thread accept = new Thread(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket client = listening.accept();
                    daemon(() -> relay(client));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "proxy " + port);
        accept.setDaemon(true);
        accept.start();
        System.out.println("outside hosts' proxy on 127.0.0.1:" + port);
    }

    public static synchronized void stop() throws IOException {
        if (socket == null) return;
        socket.close();
        if (tls != null) tls.stop(0);
        plain.stop(0);
        socket = null;
        tls = null;
    }

    private static HttpServer serve(HttpServer s) {
        s.createContext("/", Main::serve);
        s.start();
        return s;
    }

    /**
     * The HTTPS server, made at the first CONNECT with the TLS of the JVM's first provider then: the
     * JDK's own, or the one a host such as Robolectric puts first (the JDK's then fails to set up).
     */
    private static synchronized int tlsPort() throws Exception {
        if (tls == null) {
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);
            tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            tls.setHttpsConfigurator(new HttpsConfigurator(ssl));
            serve(tls);
        }
        return tls.getAddress().getPort();
    }

    /** Reads the request head; CONNECT is answered and the tunnel joined to the HTTPS server, else the head goes on to the plain one. */
    private static void relay(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) return;
                head.write(b);
            }
            boolean connect = head.toString(StandardCharsets.ISO_8859_1).startsWith("CONNECT ");
            try (Socket server = new Socket("127.0.0.1", connect ? tlsPort() : plain.getAddress().getPort())) {
                if (connect) c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                else server.getOutputStream().write(head.toByteArray());
                Thread up = daemon(() -> pipe(in, server));
                pipe(server.getInputStream(), c);
                up.join();
            }
        } catch (Exception e) {
            // the client or the server closed the connection
        }
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
        return t;
    }

    private static void pipe(InputStream from, Socket to) {
        try {
            OutputStream out = to.getOutputStream();
            from.transferTo(out);
            to.shutdownOutput();
        } catch (IOException e) {
            // the other side closed
        }
    }
}
