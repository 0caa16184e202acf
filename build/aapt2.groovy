// Links src/main/res (and every AAR's res/) with Debian's aapt2 into target/resources.ap_, which Robolectric reads.
// The ids of the five given R.java files are kept through a stable-ids file derived from them; R.java is
// generated only for the packages that have no given R (the libraries' and cupidlib).
def base = project.basedir
def target = new File(project.build.directory)
def frameworkRes = '/usr/share/android-framework-res/framework-res.apk'
def pkg = 'com.garmin.android.apps.autoplus'
def ownPackages = [pkg, 'com.garmin.android.obn.client', 'com.garmin.youtube_alishan',
                   'com.garmin.android.lib.legal', 'com.garmin.calendar']
def extraPackages = ['com.garmin.android.lib.cupidlib']

def run = { List cmd ->
    def p = new ProcessBuilder(cmd.collect { it.toString() }).redirectErrorStream(true).start()
    def text = p.inputStream.text
    if (p.waitFor() != 0) throw new RuntimeException("${cmd.take(2).join(' ')} failed:\n${text}")
}

// stable ids from the given R.java files
def ids = new StringBuilder()
new File(base, 'src/main/java').eachFileRecurse { f ->
    if (f.name != 'R.java') return
    def type = null
    f.eachLine { line ->
        def c = line =~ /class\s+(\w+)\s*\{/
        if (c.find()) { type = c.group(1); return }
        def m = line =~ /public static (?:final )?int (\w+)\s*=\s*(-?\d+|0x[0-9a-fA-F]+)\s*;/
        if (m.find() && type != 'styleable') {
            def v = m.group(2).startsWith('0x') ? Long.parseLong(m.group(2).substring(2), 16) : Long.parseLong(m.group(2))
            ids << "${pkg}:${type}/${m.group(1)} = 0x${Long.toHexString(v)}\n"
        }
    }
}
def work = new File(target, 'aapt2'); work.mkdirs()
def stableIds = new File(work, 'stable-ids.txt'); stableIds.text = ids.toString()

// compile: the AARs' res in dependency order, then the app's
def inputs = []
def aarDir = new File(target, 'aars')
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(aarDir, "${a.groupId.replace('.', '/')}/${a.artifactId}/${a.version}")
    def manifest = new groovy.xml.XmlSlurper().parse(new File(dir, 'AndroidManifest.xml'))
    extraPackages << manifest.@package.text()
    def res = new File(dir, 'res')
    if (res.isDirectory() && res.list().length > 0) {
        def zip = new File(work, "${a.groupId}_${a.artifactId}.zip")
        if (!zip.exists()) run(['aapt2', 'compile', '--dir', res, '-o', zip])
        inputs << zip
    }
}
def appZip = new File(work, 'app.zip'); appZip.delete()
def appRes = new File(base, 'src/main/res')
if (appRes.isDirectory()) { run(['aapt2', 'compile', '--dir', appRes, '-o', appZip]); inputs << appZip }

// link
def gen = new File(target, 'generated-sources/r'); gen.deleteDir(); gen.mkdirs()
def apk = new File(target, 'resources.ap_')
def cmd = ['aapt2', 'link', '-o', apk, '-I', frameworkRes, '--manifest', new File(base, 'src/main/AndroidManifest.xml'),
           '--stable-ids', stableIds, '--java', gen, '--auto-add-overlay', '--no-version-vectors',
           '--extra-packages', (extraPackages.unique() - ownPackages).join(':')]
def assets = new File(base, 'src/main/assets')
if (assets.isDirectory()) cmd += ['-A', assets]
inputs.each { cmd += ['-R', it] }
run(cmd)
ownPackages.each { new File(gen, it.replace('.', '/') + '/R.java').delete() }
project.addCompileSourceRoot(gen.path)

// where Robolectric finds the linked resources
def cfg = new File(project.build.outputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = """android_resource_apk=${apk.path}
android_merged_manifest=${new File(base, 'src/main/AndroidManifest.xml').path}
android_merged_assets=${assets.path}
android_custom_package=${pkg}
"""
