// Stand-in for the conversion work of the PDF service (https://filetools8.pdf24.org): documents other
// than PDF are made into PDF by LibreOffice headless (soffice on the PATH), PDF pages are rendered by
// PDFBox at 100 dpi as JPEGs, and the page images are packed into one zip.
package standin;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

/** One job's work folder. */
public class PdfPages {
    private static final long SOFFICE_TIMEOUT_S = 180;
    private static final float DPI = 100;

    private final File dir;

    public PdfPages(File dir) throws IOException {
        this.dir = dir;
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
    }

    static String baseName(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The file itself when it is a PDF (by its first bytes), else its PDF made by LibreOffice. */
    public File toPdf(File input) throws IOException, InterruptedException {
        if (isPdf(input)) {
            return input;
        }
        if (input.getName().toLowerCase(Locale.ROOT).endsWith(".pdf")) {
            throw new IOException(input.getName() + " is not a PDF");
        }
        File outDir = new File(dir, "pdf");
        File profile = new File(dir, "lo-profile");
        List<String> command = Arrays.asList(
                "soffice",
                "-env:UserInstallation=" + profile.toURI(),
                "--headless", "--norestore", "--nologo",
                "--convert-to", "pdf", "--outdir", outDir.getAbsolutePath(), input.getAbsolutePath());
        File log = new File(dir, "soffice.log");
        Process process = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(log).start();
        if (!process.waitFor(SOFFICE_TIMEOUT_S, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            throw new IOException("soffice timed out on " + input.getName());
        }
        File pdf = new File(outDir, baseName(input.getName()) + ".pdf");
        if (process.exitValue() != 0 || !pdf.isFile() || !isPdf(pdf)) {
            throw new IOException("soffice could not convert " + input.getName() + " (exit " + process.exitValue()
                    + "): " + new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).trim());
        }
        return pdf;
    }

    /** Renders every page of the PDF to NAME-N.jpg (N from 1, padded to the page count's width). */
    public List<File> render(File pdf, String name, float quality) throws IOException {
        List<File> images = new ArrayList<>();
        File outDir = new File(dir, "pages");
        outDir.mkdirs();
        try (PDDocument document = Loader.loadPDF(pdf)) {
            PDFRenderer renderer = new PDFRenderer(document);
            int count = document.getNumberOfPages();
            String pattern = "%s-%0" + String.valueOf(count).length() + "d.jpg";
            for (int page = 0; page < count; page++) {
                BufferedImage image = renderer.renderImageWithDPI(page, DPI, ImageType.RGB);
                File file = new File(outDir, String.format(Locale.ROOT, pattern, name, page + 1));
                writeJpeg(image, file, quality);
                images.add(file);
            }
        }
        return images;
    }

    public File zip(List<File> files, File zipFile) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (File file : files) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                Files.copy(file.toPath(), zip);
                zip.closeEntry();
            }
        }
        return zipFile;
    }

    private static void writeJpeg(BufferedImage image, File file, float quality) throws IOException {
        Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("jpeg");
        ImageWriter writer = writers.next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(Math.max(0f, Math.min(1f, quality)));
        try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
            writer.setOutput(out);
            writer.write(null, new IIOImage(image, null, null), param);
        } finally {
            writer.dispose();
        }
    }

    private static boolean isPdf(File file) throws IOException {
        byte[] head = new byte[5];
        try (InputStream in = new FileInputStream(file)) {
            return in.read(head) == 5 && new String(head, StandardCharsets.ISO_8859_1).equals("%PDF-");
        }
    }
}
