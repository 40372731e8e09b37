import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Class Format: the number format of the line editors and labels. Its text is read back with
 * Double.valueOf, so it writes '.' decimals in every locale, no grouping and up to 4 decimals.
 */

class Format {
  DecimalFormat d = new DecimalFormat("0.####", DecimalFormatSymbols.getInstance(Locale.US));
}
