/**
 * Holds the three strings coeff, fnName and fn, and print() writes them to standard output.
 */
class GenFn {
	String coeff;
	String fnName;
	String fn;
	
	public GenFn(String coeff, String fnName, String fn) {
		this.coeff = coeff;
		this.fnName = fnName;
		this.fn = fn;
	}
	
	public void print() {
		System.out.println("in print...");
		System.out.println("coeff = " + coeff+ ", fnName = " + fnName + ", fn = "
							+ fn+"\n");
	}
}
