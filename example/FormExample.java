import java.util.HashMap;
import java.util.Map;

import org.fenviza.datasift.DataSift;

/**
 * Validates and transforms two contact forms with the specs of datasift-specs.xml, found on the
 * classpath, and prints the results.
 */
public class FormExample {

	public static void main(String[] args) throws Exception {
		DataSift dataSift = new DataSift();

		Map form = new HashMap();
		form.put("name", "  Ann Smith ");
		form.put("email", "ann@example.org");
		form.put("age", "34");
		form.put("website", "https://example.org/ann");
		System.out.println("Form:           " + form);
		System.out.println("Validation:     " + dataSift.validate(form, "contact"));
		System.out.println("Transformation: " + dataSift.transform(form, "contact"));

		form.put("email", "ann at example.org");
		form.put("age", "seventeen");
		System.out.println("Form:           " + form);
		System.out.println("Validation:     " + dataSift.validate(form, "contact"));
		System.out.println("Transformation: " + dataSift.transform(form, "contact"));
	}
}
