/*
 * Describes HTML tags that messages may use, each as a group of equivalent tag names plus optional
 * attribute names, with one shared constant per kind. getAll collects those constants by
 * reflection over every static field of the class, so a new constant shows up there without being
 * registered anywhere.
 */
package jc.lib.io.net.messaging.telegram.logic;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public class JcTelegramAllowedHtmlTag {

	/**
	 * Only ANCHOR uses the array constructor, as the one entry with an attribute; the others pass
	 * their names as varargs.
	 */
	public static final JcTelegramAllowedHtmlTag	BOLD			= new JcTelegramAllowedHtmlTag("b", "bold", "strong")
			, 	ITALIC			= new JcTelegramAllowedHtmlTag("i", "em")
			, 	UNDERLINE		= new JcTelegramAllowedHtmlTag("u", "ins")
			, 	STRIKETHOUGH	= new JcTelegramAllowedHtmlTag("s", "strike", "del")
			, 	ANCHOR			= new JcTelegramAllowedHtmlTag(new String[] {"a"}, "href")
			,	TG_EMOJI		= new JcTelegramAllowedHtmlTag("tg-emoji")
			, 	CODE			= new JcTelegramAllowedHtmlTag("code")
			, 	PRE				= new JcTelegramAllowedHtmlTag("pre")
			, 	BLOCKQUOTE		= new JcTelegramAllowedHtmlTag("blockquote")
	;

	public static void main(final String... pArgs) {
		System.out.println("All:");
		for (final JcTelegramAllowedHtmlTag t : getAll()) {
			System.out.println("\t" + Arrays.toString(t.getTagNames()) + "\t" + Arrays.toString(t.getAttributes()));
		}
	}


	/**
	 * Any reflection failure, including a static field that is not of this type, yields an empty
	 * list instead of an exception. The list follows HashSet order, not declaration order.
	 */
	public static ArrayList<JcTelegramAllowedHtmlTag> getAll() {
		try {
			final HashSet<Field> fields = getStaticFields(JcTelegramAllowedHtmlTag.class);
			final ArrayList<JcTelegramAllowedHtmlTag> ret = new ArrayList<>(fields.size());
			for (final Field f : fields) {
				ret.add((JcTelegramAllowedHtmlTag)f.get(null));
			}
			return ret;
		} catch(final Exception ex) {
			return new ArrayList<>(0);
		}
	}


	public static final HashSet<Field> getStaticFields(final Class<?> pClass) {
		final HashSet<Field> fields = new HashSet<>();
		// getFields adds public statics including inherited ones, getDeclaredFields adds private
		// ones too; the set keeps one copy of fields both calls return.
		addStaticFields(pClass.getFields(), fields);
		addStaticFields(pClass.getDeclaredFields(), fields);
		return fields;
	}

	private static void addStaticFields(final Field[] pFields, final HashSet<Field> pFieldsSet) {
		for (final Field f : pFields) {
			if (Modifier.isStatic(f.getModifiers())) {
				pFieldsSet.add(f);
			}
		}
	}


	private final String[] mTagNames;
	private final String[] mAttributes;

	public JcTelegramAllowedHtmlTag(final String... pTagNames) {
		this.mTagNames	= pTagNames;
		this.mAttributes = null;
	}

	public JcTelegramAllowedHtmlTag(final String[] pTagNames, final String... pAttributes) {
		this.mTagNames	= pTagNames;
		this.mAttributes = pAttributes;
	}

	/**
	 * Both getters return copies, so callers cannot change the arrays of the shared constants; a
	 * null array comes back as null, as for the attributes of every constant except ANCHOR.
	 */
	public String[] getTagNames() {
		return this.mTagNames == null 	? null : Arrays.copyOf(this.mTagNames, this.mTagNames.length);
	}
	public String[] getAttributes(){
		return this.mAttributes == null ? null : Arrays.copyOf(this.mAttributes, this.mAttributes.length);
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
