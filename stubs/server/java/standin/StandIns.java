// Starts the stand-ins of the app's outside services on loopback ports: the company (ERP) server,
// the vendor's licence service (always refuses) and the postcode service. Used by the tests and by
// README's start command: java standin.StandIns [erpPort licencePort cepPort] (defaults 8090 8091 8092).
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

public final class StandIns {

    public final ErpServer erp;
    public final LicenceServer licence;
    public final CepServer cep;
    /** The temporary work folder start() made, deleted by stop(). */
    private final File temporary;

    private StandIns(ErpServer erp, LicenceServer licence, CepServer cep, File temporary) {
        this.erp = erp;
        this.licence = licence;
        this.cep = cep;
        this.temporary = temporary;
    }

    /** All three on free ports, with a fresh work folder. */
    public static StandIns start() throws IOException {
        return start(0, 0, 0);
    }

    /**
     * All three on the given ports (0 = a free one), with the data of stubs/server/data; the ERP
     * server writes into a new temporary folder. standin.xml=true makes ServicoOK answer OK.
     */
    public static StandIns start(int erpPort, int licencePort, int cepPort) throws IOException {
        File data = new File("stubs/server/data");
        File work = Files.createTempDirectory("erp-standin").toFile();
        StandIns s = new StandIns(new ErpServer(erpPort, data, work), new LicenceServer(licencePort), new CepServer(cepPort, data), work);
        s.erp.setXml(Boolean.getBoolean("standin.xml"));
        s.erp.start();
        s.licence.start();
        s.cep.start();
        return s;
    }

    public void stop() throws IOException {
        erp.stop();
        licence.stop();
        cep.stop();
        try (Stream<Path> files = Files.walk(temporary.toPath())) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    public static void main(String[] args) throws IOException {
        StandIns s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090,
                args.length > 1 ? Integer.parseInt(args[1]) : 8091,
                args.length > 2 ? Integer.parseInt(args[2]) : 8092);
        System.out.println("ERP server:      " + s.erp.baseUrl() + "Service1.svc  (files: " + s.erp.files().getParent() + ")");
        System.out.println("Licence service: " + s.licence.url() + "  (refuses every device)");
        System.out.println("Postcodes:       " + s.cep.baseUrl() + "ws/{cep}/json/");
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                s.stop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }));
    }
}
