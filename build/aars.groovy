// Puts each resolved AAR's classes.jar on the class path: Maven resolves AARs but adds none of them.
// Each AAR is unpacked under target/aars/<groupId path>/<artifactId>/<version>/ (its res/ is linked by aapt2.groovy).
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def out = new File(project.build.directory, 'aars')
def handler = new DefaultArtifactHandler('aar')
handler.addedToClasspath = true
handler.language = 'java'
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(out, "${a.groupId.replace('.', '/')}/${a.artifactId}/${a.version}")
    if (!new File(dir, 'AndroidManifest.xml').exists()) {
        dir.mkdirs()
        ant.unzip(src: a.file, dest: dir, overwrite: true)
    }
    def jar = new File(dir, 'classes.jar')
    if (!jar.exists()) {
        ant.jar(destfile: jar) { fileset(dir: dir, includes: 'nothing') }
    }
    a.file = jar
    a.artifactHandler = handler
}
