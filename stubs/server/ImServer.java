/*
 * Stand-in for the app's server (development and tests only; not part of the app).
 * Starts the HTTPS API (http.port, for api.server.example and app.example), the HTTPS log upload
 * server (logs.port) and the TCP server (tcp.port, im.server.example), all on the loopback
 * address, with the settings of the properties file given as the only argument (default
 * stubs/server/server.properties). Prints "READY ..." once every port accepts.
 */

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

public final class ImServer {

    public static void main(String[] args) throws IOException {
        Path config = Path.of(args.length > 0 ? args[0] : "stubs/server/server.properties").toAbsolutePath();
        Properties settings = new Properties();
        try (Reader in = Files.newBufferedReader(config, StandardCharsets.UTF_8)) {
            settings.load(in);
        }
        Path base = config.getParent();

        String dataFile = settings.getProperty("data.file", "").trim();
        Store store = Store.open(dataFile.isEmpty() ? null : base.resolve(dataFile));

        int httpPort = Integer.parseInt(settings.getProperty("http.port", "5010").trim());
        int tcpPort = Integer.parseInt(settings.getProperty("tcp.port", "5011").trim());
        int logsPort = Integer.parseInt(settings.getProperty("logs.port", "39001").trim());
        String logsDir = settings.getProperty("logs.dir", "").trim();
        Path logs = logsDir.isEmpty()
                ? Path.of(System.getProperty("java.io.tmpdir"), "ailove-server-logs")
                : base.resolve(logsDir);

        HttpApi http = new HttpApi(store, settings);
        http.start(httpPort);
        http.startLogs(logsPort, logs);
        MoneyActions.initial = Long.parseLong(settings.getProperty("wallet.initial", "0").trim());
        new TcpServer(store).start(tcpPort);

        System.out.println("READY http=" + httpPort + " tcp=" + tcpPort + " logs=" + logsPort
                + " data=" + (dataFile.isEmpty() ? "memory" : base.resolve(dataFile)));
        System.out.flush();
    }
}
