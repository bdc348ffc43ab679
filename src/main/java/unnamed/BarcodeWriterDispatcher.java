/*
 * Maps the requested barcode format to a newly created writer for that symbology and hands it the
 * whole request, so callers have one entry point for every supported format. Each call builds its
 * own writer, so no writer state is shared between calls; a format with no case fails with
 * IllegalArgumentException before any encoding starts.
 */
package unnamed;

import java.util.Map;

/**
 * Picks the writer for the requested format and delegates the encoding to it.
 */
public final class BarcodeWriterDispatcher implements BarcodeEncoder {

  @Override
  public BitMatrix encode(String contents,
                          BarcodeFormat format,
                          int width,
                          int height,
                          Map<EncodingHint,?> hints) throws WriterException {

    BarcodeEncoder writer = switch (format) {
      case EAN_8 -> new Ean8Writer();
      case UPC_E -> new UpcEWriter();
      case EAN_13 -> new Ean13Writer();
      case UPC_A -> new UpcAEncoder();
      case QR_CODE -> new QRCodeWriter();
      case CODE_39 -> new Code39Writer();
      case CODE_93 -> new Code93Writer();
      case CODE_128 -> new Code128Writer();
      case ITF -> new ITFWriter();
      case PDF_417 -> new PDF417Writer();
      case CODABAR -> new CodaBarWriter();
      case DATA_MATRIX -> new DataMatrixWriter();
      case AZTEC -> new AztecWriter();
      default -> throw new IllegalArgumentException("No encoder available for format " + format);
    };
    // The chosen writer receives the same arguments, including the format it was picked by.
    return writer.encode(contents, format, width, height, hints);
  }

}
