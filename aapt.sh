# Makes R and the resource APK with Debian's aapt; called by the build with every AAR it resolved.
set -euo pipefail
T=target; i=0; res=(-S src/main/res); pkgs=()
rm -rf $T/aar $T/gen; mkdir -p $T/aar $T/gen $T/classes
for aar in "$@"; do        # unpack each AAR (indexed: two are both runtime-1.1.1.aar); classes onto the class path
  d=$T/aar/$((i++))-$(basename "$aar" .aar); unzip -qo "$aar" -d "$d"
  unzip -qo "$d/classes.jar" -d $T/classes
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then    # a library with resources also gets its own R
    res+=(-S "$d/res"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $T/gen -F $T/resources.ap_
javac --release 8 -nowarn -d $T/classes $(find $T/gen -name R.java)
