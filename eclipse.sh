#!/usr/bin/env bash
# ./eclipse.sh test               builds the plug-in and runs its tests inside the Eclipse workbench
# ./eclipse.sh start [WORKSPACE]  builds the plug-in and starts the Eclipse IDE with it installed
# Both need Debian's Eclipse packages, Xvfb when there is no display, Java 17 and Maven (see README.md).
set -euo pipefail
cd "$(dirname "$0")"
here=$(pwd)

# Link Debian's Eclipse 4.26 bundles, and the libraries from /usr/share/java that they need, into
# .platform/, the folder that calmeVel.target and the IDE's config.ini read. Debian's batik-constants
# and batik-ext jars carry no bundle manifest, and Debian's SWT is too old: all three are left out.
rm -rf .platform && mkdir .platform
for jar in /usr/lib/eclipse/plugins/*.jar; do
	ln -s "$(readlink -f "$jar")" ".platform/$(basename "$jar")"
done
for jar in atinject-jsr330-api-1.0.jar icu4j-60.2.jar xml-apis-ext-1.4.01.jar geronimo-annotation-1.3-spec.jar \
	batik-css.jar batik-util.jar batik-i18n.jar batik-dom.jar batik-xml.jar batik-parser.jar batik-awt-util.jar \
	batik-gui-util.jar commons-jxpath.jar jna-5.13.0.jar jna-platform-5.13.0.jar \
	servlet-api-4.0.1.jar xz-1.9.jar org.apache.felix.scr.jar; do
	ln -s "$(readlink -f "/usr/share/java/$jar")" ".platform/$jar"
done

# Run a command on the display, or on a virtual one when there is none.
on_display() {
	if [ -n "${DISPLAY:-}" ]; then "$@"; else xvfb-run -a -s "-screen 0 1280x1024x24" "$@"; fi
}

case "${1:-}" in
test)
	on_display mvn -B clean verify
	;;
start)
	workspace=$(realpath -m "${2:-$HOME/calmeVel-workspace}")
	mvn -B package
	case "$(uname -m)" in aarch64) arch=aarch64 ;; *) arch=x86_64 ;; esac
	m2=${M2_REPO:-$HOME/.m2/repository}
	config="$here/target/ide-configuration"
	rm -rf "$config" && mkdir -p "$config"
	bundles=""
	for jar in .platform/*.jar "$m2"/org/eclipse/platform/org.eclipse.swt/3.122.0/*.jar \
		"$m2"/org/eclipse/platform/org.eclipse.swt.gtk.linux.$arch/3.122.0/*.jar \
		"$m2"/org/osgi/org.osgi.service.{prefs/1.1.2,cm/1.6.1,component/1.5.1,device/1.1.1,event/1.4.1}/*.jar \
		"$m2"/org/osgi/org.osgi.service.{metatype/1.4.1,provisioning/1.2.0,upnp/1.2.1,useradmin/1.1.1,wireadmin/1.0.2}/*.jar \
		"$m2"/org/osgi/org.osgi.util.{promise,function}/1.2.0/*.jar "$m2"/org/bouncycastle/bc{pg,prov,util}-jdk18on/1.72/*.jar \
		target/calmeVel-1.0.0-SNAPSHOT.jar; do
		name=$(basename "$jar")
		case "$name" in org.eclipse.osgi_*|*-sources.jar) continue ;; esac
		start=""
		case "$name" in
		org.eclipse.equinox.common_*|org.eclipse.equinox.event_*|org.apache.felix.scr.jar) start="@2:start" ;;
		org.eclipse.core.runtime_*|calmeVel-*) start="@start" ;;
		esac
		bundles="$bundles${bundles:+,}reference:file:$(realpath "$jar")$start"
	done
	cat > "$config/config.ini" <<INI
osgi.bundles=$bundles
osgi.bundles.defaultStartLevel=4
eclipse.application=org.eclipse.ui.ide.workbench
INI
	exec java -jar .platform/org.eclipse.osgi_*.jar -configuration "$config" -data "$workspace" -consoleLog
	;;
*)
	sed -n '2,4p' "$0" | sed 's/^# //'
	exit 2
	;;
esac
