package tr.com.obrito.mobile.fayans.okey.engine;

/**
 * Holds a comment text and its support values
 *
 * @see Comment#comment
 * @see Comment#support
 */
public class Comment {
	/**
	 * Comment text
	 */
	String comment;

	/**
	 * Support values for the comment
	 */
	String[] support;

	/**
	 * The support array is kept by reference, so later changes to it are visible through this
	 * object.
	 */
	public Comment(String comment, String[] support) {
		this.comment = comment;
		this.support = support;
	}
}
