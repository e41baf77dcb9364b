/*
 * Lists HTML tag names as enum constants spelled in lowercase.
 */
package norviLin.heuristicChecking;

public enum WebElementTag {
	div,
	section,
	form,
	input,
	header,
	span,
	nav,
	fieldset,
	ul,
	iframe,
	label,
	button,
	p,
	h1,
	h2,
	h3,
	figcaption,
	figure,
	footer
}
